package com.videogo.smack.util.collections;

/**
 * Implementation of an empty map iterator, that never iterates over anything.
 *
 */
public class EmptyMapIterator extends AbstractEmptyIterator
        implements MapIterator, ResettableIterator {

    /**
     * Singleton instance of the iterator.
     */
    public static final MapIterator INSTANCE = new EmptyMapIterator();

    /**
     * Constructor.
     */
    protected EmptyMapIterator() {
        // This class adds no fields, so the single INSTANCE can be shared by all callers.
        super();
    }

}

package com.videogo.smack.util.collections;

import java.util.Iterator;

/**
 * Implementation of an empty iterator, that never iterates over anything.
 *
 */
public class EmptyIterator<E> extends AbstractEmptyIterator<E>
        implements ResettableIterator<E> {
    
    /**
     * Singleton instance of the iterator.
     */
    @SuppressWarnings("unchecked")
    public static final ResettableIterator RESETTABLE_INSTANCE = new EmptyIterator();
    /**
     * Singleton instance of the iterator.
     */
    @SuppressWarnings("unchecked")
    public static final Iterator INSTANCE = RESETTABLE_INSTANCE;

    /**
     * Returns the singleton instance of the iterator.
     * 
     * @return instance of the iterator
     */
    public static <T> Iterator<T> getInstance() {
        // INSTANCE is the same object as RESETTABLE_INSTANCE. Returning it as Iterator<T> for any
        // T cannot yield a mis-typed element, because it yields none.
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    protected EmptyIterator() {
        // The constructor is protected rather than private, so subclasses can still be created.
        super();
    }
}

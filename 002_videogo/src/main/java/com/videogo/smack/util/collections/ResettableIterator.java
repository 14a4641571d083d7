package com.videogo.smack.util.collections;

import java.util.Iterator;

/**
 * Defines an iterator that can be reset back to an initial state.
 * This interface allows an iterator to be repeatedly used.
 *
 */
public interface ResettableIterator<E> extends Iterator<E> {

    /**
     * Returns the iterator to its initial state so it can be traversed again.
     */
    void reset();

}

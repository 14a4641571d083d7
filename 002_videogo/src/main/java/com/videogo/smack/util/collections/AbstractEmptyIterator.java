package com.videogo.smack.util.collections;

import java.util.NoSuchElementException;

/**
 * Base of the empty iterators: there is never a next element, so every element access fails.
 */
abstract class AbstractEmptyIterator<E> {

    protected AbstractEmptyIterator() {
    }

    /**
     * There is never an element, so every accessor fails.
     */
    public boolean hasNext() {
        return false;
    }

    /**
     * next throws NoSuchElementException as the Iterator contract asks. The rest throw
     * IllegalStateException because no element was ever returned.
     */
    public E next() {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    public void remove() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public E getKey() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public E getValue() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public E setValue(E value) {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public void reset() {
        // an empty iterator is always at its start
    }
}

package com.videogo.smack.util.collections;

import java.util.Iterator;

/**
 * Defines an iterator that operates over a <code>Map</code>.
 *
 */
public interface MapIterator<K, V> extends Iterator<K> {

    /**
     * Returns true if the iteration has more elements. In other words, returns
     * true if <tt>next()</tt> would return an element rather than throwing an
     * exception.
     *
     * @return <tt>true</tt> if the iterator has more elements.
     */
    @Override
    boolean hasNext();

    /**
     * Returns the next element in the iteration.
     *
     * @return the next element in the iteration.
     */
    @Override
    K next();

    /**
     * Gets the current key, which is the key returned by the last call
     * to <code>next()</code>.
     *
     * @return the current key.
     */
    K getKey();

    /**
     * Gets the current value, which is the value associated with the last key
     * returned by <code>next()</code>.
     *
     * @return the current value.
     */
    V getValue();

    /**
     * Removes the last returned key and its associated value from the
     * underlying map (optional operation).
     *
     * @throws UnsupportedOperationException
     */
    @Override
    void remove();

    /**
     * Sets the value associated with the current key (optional operation).
     *
     * @param value the new value.
     * @return the previous value.
     * @throws UnsupportedOperationException
     * @throws ClassCastException
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    V setValue(V value);

}

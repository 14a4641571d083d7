package com.videogo.smack.util.collections;

/**
 * Defines a simple key value pair.
 * <p/>
 * A Map Entry has considerably more behaviour than a Key-Value pair.
 * This interface describes the minimum interface required.
 *
 */
public interface KeyValue<K, V> {

    /**
     * Gets the key from the pair.
     *
     * @return the key
     */
    K getKey();

    /**
     * Gets the value from the pair.
     *
     * @return the value
     */
    V getValue();

}

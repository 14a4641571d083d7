package com.videogo.smack.util.collections;

import java.util.Map;

/**
 * Defines a map that can be iterated directly without needing to create an
 * entry set.
 * <p/>
 * A map iterator is an efficient way of iterating over maps.
 * There is no need to access the entry set or cast to Map Entry objects.
 *
 */
public interface IterableMap<K, V> extends Map<K, V> {

    /**
     * Obtains a map iterator over this map.
     *
     * @return a map iterator
     */
    MapIterator<K, V> mapIterator();

}

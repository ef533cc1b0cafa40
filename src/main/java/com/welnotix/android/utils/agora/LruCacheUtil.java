/*
 * Wraps an Android LruCache capped at 20 entries, evicting the least recently used one on
 * overflow; get and put pass straight through.
 */
package com.welnotix.android.utils.agora;

import android.util.LruCache;

public class LruCacheUtil<K, V> {

    private static final int MAX_SIZE = 20;
    private LruCache<K, V> lruCache = new LruCache<K, V>(MAX_SIZE);

    public V get(K key) {
        return lruCache.get(key);

    }

    public V put(K key, V value) {
        // Returns the value previously stored under key, or null if there was none.
        return lruCache.put(key, value);
    }

    public void clear() {
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }
}

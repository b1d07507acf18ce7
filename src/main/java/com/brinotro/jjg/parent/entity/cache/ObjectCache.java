/*
 * A single process-wide cache that keeps a separate 100-entry LRU store for each class. The store
 * for a class is created on the first set for that class. Every public method is synchronized on
 * the one instance, so access to the LruCache objects is serialized. Callers read and write by
 * class plus key, and cleanup empties the stores but keeps them registered.
 */
package com.brinotro.jjg.parent.entity.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ObjectCache {

    private static ObjectCache instance = new ObjectCache();

    private HashMap cache = new HashMap();

    private ObjectCache() {
    }

    public static ObjectCache getInstance() {
        return instance;
    }
    
    public final synchronized <T> T get(Class<T> cls, Object key) {
        Object value = null;

        LruCache lruCache = (LruCache) cache.get(cls);
        if (lruCache != null) {
            value = lruCache.get(key);
        }

        // A missing store for the class and a missing key both give null.
        return (T) value;
    }

    public final synchronized void set(Class cls, Object key, Object value) {
        LruCache lruCache = (LruCache) cache.get(cls);
        if (lruCache == null) {
            lruCache = new LruCache();
            cache.put(cls, lruCache);
        }
        lruCache.put(key, value);
    }
    
    public final synchronized void remove(Class cls, Object key) {
        LruCache lruCache = (LruCache) cache.get(cls);
        if (lruCache != null) {
            lruCache.remove(key);
        }
    }
    
    /**
     * Empties the store for one class, and the empty store stays in the map for later sets.
     */
    public final synchronized void cleanup(Class cls) {
        LruCache lruCache = (LruCache) cache.get(cls);
        if (lruCache != null) {
            lruCache.clear();
        }
    }
    
    public final synchronized void cleanup() {
        Set classes = cache.keySet();
        Iterator iter = classes.iterator();
        while (iter.hasNext()) {
            Class key = (Class) iter.next();
            LruCache lruCache = (LruCache) cache.get(key);
            if (lruCache != null) {
                lruCache.clear();
            }
        }
    }
}

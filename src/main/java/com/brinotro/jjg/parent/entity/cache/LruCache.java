/*
 * Keeps up to 100 non-null values by key and evicts the least recently used key when a new key
 * arrives at capacity. A HashMap holds the values and a list holds the same keys in recency order,
 * with the newest at index 0, so the two structures must be changed together.
 */
package com.brinotro.jjg.parent.entity.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class LruCache {

    private HashMap lookupTable;
    private List keyList;

    LruCache() {
        lookupTable = new HashMap();
        keyList = new ArrayList(100);
    }

    public final Object get(Object key) {
        Object value = lookupTable.get(key);
        if (value != null) {
            // Removing the key and then inserting it at index 0 makes it the newest, so a put on
            // an existing key also refreshes its place. A miss leaves the order unchanged.
            keyList.remove(key);
            keyList.add(0, key);
        }

        return value;
    }

    public final void put(Object key, Object value) {
        if (value == null) {
            return;
        }

        Object oldValue = get(key);
        if (oldValue != null) {
            lookupTable.put(key, value);
            return;
        }

        // remove oldest entry if at capacity
        if (keyList.size() == 100) {
            int oldestKeyIdx = keyList.size() - 1;
            Object oldestKey = keyList.get(oldestKeyIdx);
            lookupTable.remove(oldestKey);
            // This call removes by int index, not by object, so it drops the last and oldest key.
            keyList.remove(oldestKeyIdx);
        }

        lookupTable.put(key, value);
        keyList.add(0, key);
    }

    public final void remove(Object key) {
        if (key == null) {
            return;
        }

        lookupTable.remove(key);
        keyList.remove(key);
    }

    public final void clear() {
        keyList.clear();
        lookupTable.clear();
    }
}

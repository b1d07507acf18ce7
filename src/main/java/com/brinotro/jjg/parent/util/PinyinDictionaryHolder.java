/*
 * Keeps the dictionary behind a SoftReference, so the garbage collector may drop the loaded table
 * under memory pressure; getInstance reloads it once cleared.
 */
package com.brinotro.jjg.parent.util;

import java.lang.ref.SoftReference;

/**
 * @ClassName: PinyinDictionaryHolder
 */
final class PinyinDictionaryHolder {
    static SoftReference instanceRef = new SoftReference(new PinyinDictionary());

    static PinyinDictionary getInstance() {
        if (instanceRef.get() == null) {
            instanceRef = new SoftReference(new PinyinDictionary());
        }
        return (PinyinDictionary) instanceRef.get();
    }
}

/*
 * Orders AddressBookItem rows by the text of their sortKey with an English collator, with one
 * adjustment between key types 1 and 2.
 */
package com.brinotro.jjg.parent.ui.adapter;

import com.brinotro.jjg.parent.util.SegmentResult;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 联系人数据比较 
 *
 */
final class SortKeyComparator implements  Comparator {
    final AddressBookAdapter adapter;
    
    SortKeyComparator(AddressBookAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        AddressBookItem left = (AddressBookItem) lhs;
        AddressBookItem right = (AddressBookItem) rhs;
        SegmentResult l = left.sortKey;
        SegmentResult r = right.sortKey;
        // A new collator is built for each comparison; tertiary strength makes case and accent
        // differences count.
        Collator c = Collator.getInstance(Locale.ENGLISH);
        c.setStrength(Collator.TERTIARY);
        c.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        String key1 = l.text;
        String key2 = r.text;
        int result = c.compare(key1, key2);
        // If a type-2 key sorts before a type-1 key, or a type-1 key after a type-2 key, and both
        // keys start with the same character, the sign is flipped so the type-1 item comes first.
        // Keys with different first characters keep the collator's order.
        if (((l.type == 2 && r.type == 1 && result < 0) 
                || (l.type == 1 && r.type == 2 && result > 0))) {
            if (key1.charAt(0) == key2.charAt(0)) {
                return -result;
            }
        }
        return result;
    }
    
}

/*
 * Orders ContactRow items by their sort key text, using an English collator with identical
 * strength and canonical decomposition, plus a tie-break that depends on each key's type; a null
 * row makes the pair compare as equal.
 */
package com.brinotro.jjg.parent.util;

import java.text.Collator;
import java.util.Comparator;

import com.brinotro.jjg.parent.ui.adapter.ContactRow;

public final class NameSortComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2)
    {
        ContactRow row1 = (ContactRow) object1;
        ContactRow row2 = (ContactRow) object2;

        int result = 0;
        if (row1 != null && row2 != null)
        {
            SegmentResult seg1 = row1.sortKey;
            SegmentResult seg2 = row2.sortKey;

            // A row without a sort key is compared as the text "#" with type 1.
            if (seg1 == null)
            {
                seg1 = new SegmentResult();
                seg1.text = new String("#");
                seg1.type = 1;
            }

            if (seg2 == null)
            {
                seg2 = new SegmentResult();
                seg2.text = new String("#");
                seg2.type = 1;
            }

            Collator c = Collator.getInstance(java.util.Locale.ENGLISH);
            c.setStrength(Collator.IDENTICAL);
            c.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            String str1 = seg1.text;
            String str2 = seg2.text;
            result = c.compare(str1, str2);

            // When one key is type 1 and the other type 2 and both start with the same character,
            // the sign is flipped so the type 1 key sorts first. For example, a negative result
            // with the type 2 key first becomes positive.
            if (((seg1.type == 2 && seg2.type == 1 && result < 0) || (seg1.type == 1
                    && seg2.type == 2 && result > 0)) && str1.length() > 0 && str2.length() > 0)
            {
                if (str1.charAt(0) == str2.charAt(0))
                {
                    result = -result;
                }
            }
        }

        return result;
    }
}

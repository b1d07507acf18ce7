/*
 * Notified with a start index and a length when a range changes.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface RangeListener {
   
    public void onRangeChanged(final int index, final int len);
}

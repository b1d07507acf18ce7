/*
 * Listener that is told the index of an item once it is selected.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface ItemSelectListener {
    public void onSelected(int index);
}

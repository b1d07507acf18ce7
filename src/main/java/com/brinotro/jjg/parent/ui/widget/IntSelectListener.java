/*
 * Callback that reports one selected int value to its listener.
 */
package com.brinotro.jjg.parent.ui.widget;

public abstract interface IntSelectListener {
    public abstract void onSelected(int paramInt);
}

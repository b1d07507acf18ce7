/*
 * Callback that receives a single new int value whenever it changes.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface IntCallback {

    public void onValueChanged(int value);
}

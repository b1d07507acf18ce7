/*
 * Callback that receives a pair of strings when a selection is made.
 */
package com.brinotro.jjg.parent.ui.activity.callback;

public interface StringPairCallback {
    public void onSelected(String str, String str1);
}

/*
 * Callback pair that signals when some action starts and when it stops.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface ActionCallback {

    public void onStart();
    public void onStop();
}

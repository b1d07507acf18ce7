/*
 * Receives each typed key together with a length, and a separate completion notice.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface KeyInputListener {
    public void onKeyInput(final char k, final int len);
    public void onKeyDone();
}

/*
 * Touch listener that hides the fragment's keyboard on each touch event without consuming it.
 * Returning false lets the view's own touch handling continue.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideKeyboardListener implements View.OnTouchListener {
    final ChatSessionFragment fragment;

    TouchHideKeyboardListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        fragment.hideKeyboard();
        return false;
    }
}

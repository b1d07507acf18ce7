/*
 * Swallows every touch on the view it is attached to.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ConsumeTouchListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the view's own touch and click handling never sees
        // it.
        return true;
    }
}

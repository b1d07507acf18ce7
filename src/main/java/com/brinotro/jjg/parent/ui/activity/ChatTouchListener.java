/*
 * Every touch on the view calls onDismissRequested(true). Returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        activity.onDismissRequested(true);
        return false;
    }
}

/*
 * Push-to-talk button that acts only when playState is 1. Pressing stops and resets any playback,
 * starts recording and hides the record panel; lifting stops recording.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class RecordTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    RecordTouchListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        if (activity.playState == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activity.stopAndReleasePlayer();
                    activity.resetPlaybackState();
                    activity.startRecording();
                    activity.hideRecordPanel();
                    break;
                case MotionEvent.ACTION_UP:
                    activity.stopRecording();
                    break;
            }
            // While playState is 1, every event, including moves, is consumed. In any other state
            // it returns false and the view handles the touch itself.
            consumed = true;
        }
        return consumed;
    }
}

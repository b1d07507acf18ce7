package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchStateListener implements View.OnTouchListener {
    
    TouchStateListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        boolean result = false;
        // Only handled while the voice comment input is active
        if (activity.voiceState == 1) {
            switch (event.getAction()) {
            // On press, playback is stopped and the voice rows reset before recording starts and
            // the expression panel is hidden.
            case MotionEvent.ACTION_DOWN:
                activity.stopPlayer();
                activity.commentAdapter.onResult(3, 0, activity.voiceTag);
                activity.commentAdapter.notifyDataSetChanged();
                activity.startRecording();
                activity.keyboardHelper.hide();
                break;
            
            // Release ends recording. Other actions are consumed without effect.
            case MotionEvent.ACTION_UP:
                activity.stopRecording();
                break;
            default:
                break;
            }
            // Returning true while voiceState is 1 consumes the gesture, so ACTION_UP arrives
            // after ACTION_DOWN.
            result = true;
            
        }
        
        return result;
    }
}

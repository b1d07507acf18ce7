/*
 * Touch handler that hides the keyboard when a touch starts on the members list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class GroupMembersTouchListener implements View.OnTouchListener {
    final GroupMembersActivity activity;

    GroupMembersTouchListener(GroupMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN, so the keyboard hides once per gesture.
            case 0:
                GroupMembersActivity.hideKeyboard(this.activity);
                break;
        }
        // The event is never consumed, so the list still scrolls and takes taps.
        return false;
    }
}

/*
 * On any touch, leaves member-panel editing mode in ChatSettingActivity, if the panel exists.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
    final ChatSettingActivity activity;

    HideOnTouchListener(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (this.activity.memberPanel != null) {
            this.activity.memberPanel.exitEditing();
        }
        // Returning false leaves the touch unconsumed, so the view still scrolls and clicks
        // normally.
        return false;
    }
}

/*
 * Takes the member panel of ChatSettingActivity out of editing mode whenever the watched view
 * gains or loses focus. hasFocus is not checked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class FocusHideListener implements View.OnFocusChangeListener {
    final ChatSettingActivity activity;

    FocusHideListener(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.activity.memberPanel != null) {
            this.activity.memberPanel.exitEditing();
        }
    }
}

/*
 * Clicking the bound view in ChatSettingActivity opens the dialog for leaving the chat.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final ChatSettingActivity activity;

    SettingClickListener(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        activity.showQuitDialog();
    }
}

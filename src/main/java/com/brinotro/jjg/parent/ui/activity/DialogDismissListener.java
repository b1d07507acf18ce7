/*
 * Dialog button handler for ChatSettingActivity: it closes the dialog first, then starts leaving
 * the chat through quitChat.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final ChatSettingActivity activity;

    DialogDismissListener(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        this.activity.quitChat();
    }
}

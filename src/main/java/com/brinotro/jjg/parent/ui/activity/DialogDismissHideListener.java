/*
 * Dialog button handler that closes the dialog and, when a member panel exists, takes it out of
 * editing mode.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class DialogDismissHideListener implements DialogInterface.OnClickListener {
    final ChatSettingActivity activity;

    DialogDismissHideListener(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        // memberPanel may not be built yet; the null check avoids touching it in that case.
        if (this.activity.memberPanel != null) {
            this.activity.memberPanel.exitEditing();
        }
    }
}

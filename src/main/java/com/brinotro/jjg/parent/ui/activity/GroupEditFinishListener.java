/*
 * Dialog button handler that dismisses the dialog and then finishes the bound GroupEditActivity,
 * leaving the edit screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class GroupEditFinishListener implements DialogInterface.OnClickListener {
    final GroupEditActivity activity;

    GroupEditFinishListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}

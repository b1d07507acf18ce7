/*
 * Dialog button handler that calls GroupEditActivity.requestQuitGroup for the bound activity and
 * dismisses the dialog only after that call returns.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class GroupEditConfirmListener implements DialogInterface.OnClickListener {
    final GroupEditActivity activity;

    GroupEditConfirmListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GroupEditActivity.requestQuitGroup(this.activity);
        dialog.dismiss();
    }
}

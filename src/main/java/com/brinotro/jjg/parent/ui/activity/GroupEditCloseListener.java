/*
 * Dialog button handler that dismisses the dialog and then finishes the activity reached through
 * the GroupEditSaveCallback it was built with.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class GroupEditCloseListener implements DialogInterface.OnClickListener {
    final GroupEditSaveCallback handler;

    GroupEditCloseListener(GroupEditSaveCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.activity.finish();
    }
}

/*
 * Dialog button handler that only dismisses the dialog. The GroupEditActivity it stores is never
 * used by onClick.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class GroupEditDismissListener implements DialogInterface.OnClickListener {
    final GroupEditActivity activity;

    GroupEditDismissListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

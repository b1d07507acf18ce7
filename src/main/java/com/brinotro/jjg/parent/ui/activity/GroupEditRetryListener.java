/*
 * Dialog button handler that returns the user to the group name field. It focuses nameEdit,
 * selects its text and shows the soft keyboard before dismissing the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class GroupEditRetryListener implements DialogInterface.OnClickListener {
    final GroupEditSaveCallback handler;

    GroupEditRetryListener(GroupEditSaveCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.nameEdit.requestFocus();
        // Selecting all lets the next keystroke replace the whole old name.
        this.handler.activity.nameEdit.selectAll();
        ((InputMethodManager) this.handler.activity.getSystemService("input_method")).showSoftInput(this.handler.activity.nameEdit, 0);
        dialog.dismiss();
    }
}

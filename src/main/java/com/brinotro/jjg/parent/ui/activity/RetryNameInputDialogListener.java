/*
 * Lets the user fix a name that already exists. It focuses the name field, selects all of it so
 * the next typing replaces the old name, shows the keyboard and then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class RetryNameInputDialogListener implements DialogInterface.OnClickListener {

    RetryNameInputDialogListener(CreateGroupCallback createGroupCallback) {
        owner = createGroupCallback;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.nameInput.requestFocus();
        owner.activity.nameInput.selectAll();
        ((InputMethodManager) owner.activity.getSystemService("input_method"))
                .showSoftInput(owner.activity.nameInput, 0);
        dialoginterface.dismiss();
    }

    final CreateGroupCallback owner;
}

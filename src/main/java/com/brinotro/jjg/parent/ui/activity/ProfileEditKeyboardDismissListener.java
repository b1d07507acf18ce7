/*
 * Dialog button handler that closes the dialog and returns the user to the name field. The field
 * gets focus, its text is selected and the soft keyboard is toggled, so typing replaces the old
 * name.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class ProfileEditKeyboardDismissListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditKeyboardDismissListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.nameInput.requestFocus();
        this.activity.nameInput.selectAll();
        ((InputMethodManager)this.activity.getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.nameInput.getApplicationWindowToken(), 0, 0);
    }
}

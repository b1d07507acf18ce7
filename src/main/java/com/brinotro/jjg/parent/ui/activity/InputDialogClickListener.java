/*
 * After dismissing the dialog, toggles the soft keyboard for whichever sign-in field has focus,
 * checking email first. With neither field focused, it only dismisses.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class InputDialogClickListener implements DialogInterface.OnClickListener {

    InputDialogClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        if(this.activity.emailInput.isFocused()) {
            ((InputMethodManager)this.activity.getContext().getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.emailInput.getWindowToken(), 2, 0);
            return;
        }
        if(this.activity.passwordInput.isFocused()) {
            ((InputMethodManager)this.activity.getContext().getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.passwordInput.getWindowToken(), 2, 0);
            return;
        }
    }

    final SignInActivity activity;

}

/*
 * Dismisses the sign-in error dialog and toggles the soft keyboard for the password field with
 * SHOW_FORCED (2), so typing can start again at once.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {

    RetryDialogClickListener(SignInResultListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        ((InputMethodManager)this.owner.activity.getContext().getSystemService("input_method")).toggleSoftInputFromWindow(this.owner.activity.passwordInput.getWindowToken(), 2, 0);
    }

    final SignInResultListener owner;
}

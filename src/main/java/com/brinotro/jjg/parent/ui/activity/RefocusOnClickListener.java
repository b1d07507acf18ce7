/*
 * Dialog button handler for PasswordResetCallback's failure dialog. It closes the dialog and, 100
 * ms later, focuses __passwordInput and shows the keyboard through ShowKeyboardRunnable.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.JJGApp;

final class RefocusOnClickListener
        implements DialogInterface.OnClickListener {
    final PasswordResetCallback owner;

    RefocusOnClickListener(PasswordResetCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        JJGApp.mainHandler.postDelayed(new ShowKeyboardRunnable(this.owner.activity, this.owner.activity.__passwordInput), 100);
    }
}

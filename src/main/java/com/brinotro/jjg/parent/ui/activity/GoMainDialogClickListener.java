/*
 * Dismisses the sign-in dialog and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
 * activities above an existing MainActivity in the task; every button does the same.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class GoMainDialogClickListener implements DialogInterface.OnClickListener {

    GoMainDialogClickListener(SignInResultListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        Intent intent = new Intent(this.owner.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.owner.activity.startActivity2(intent, true);
    }

    final SignInResultListener owner;
}

package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

 /**
  * Any button only closes the dialog.
  */
 final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    DismissDialogListener3(GuideFirstSignInActivity guideFirstSignInActivity) {
        activity = guideFirstSignInActivity;
    }

    final GuideFirstSignInActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

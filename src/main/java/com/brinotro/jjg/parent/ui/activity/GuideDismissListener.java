/*
 * Closes whichever dialog it is attached to on the guide sign-in screen, whatever button index
 * arrives in which.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

 /**
  * Any button only closes the dialog.
  */
 final class GuideDismissListener implements DialogInterface.OnClickListener {
    GuideDismissListener(GuideFirstSignInActivity guideFirstSignInActivity) {
        activity = guideFirstSignInActivity;
    }

    final GuideFirstSignInActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

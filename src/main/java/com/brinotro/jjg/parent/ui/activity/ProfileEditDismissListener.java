/*
 * Dialog button handler that only dismisses its dialog; onClick does not read the stored activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class ProfileEditDismissListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditDismissListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

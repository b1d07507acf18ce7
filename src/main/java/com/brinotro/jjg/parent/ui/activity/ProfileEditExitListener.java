/*
 * Dialog confirm handler that leaves the profile edit screen: it finishes the activity, applies
 * the slide-right exit animation and closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import com.brinotro.jjg.parent.R;

final class ProfileEditExitListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditExitListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        // overridePendingTransition is called right after finish so the animation applies to this
        // exit.
        this.activity.overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
        dialog.dismiss();
    }
}

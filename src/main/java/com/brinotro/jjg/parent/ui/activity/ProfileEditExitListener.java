package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class ProfileEditExitListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditExitListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        // Must follow finish() so the given enter and exit animations replace the default
        // transition.
        this.activity.overridePendingTransition(2130968584, 2130968585);
        dialog.dismiss();
    }
}

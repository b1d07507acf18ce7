package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Click handler that forwards name taps to ProfileEditActivity.onNameClick.
 */
final class ProfileEditNameClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditNameClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ProfileEditActivity.onNameClick(this.activity);
    }
}

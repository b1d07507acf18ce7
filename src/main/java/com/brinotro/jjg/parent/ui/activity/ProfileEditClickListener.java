package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Click handler that forwards gender taps to ProfileEditActivity.onGenderClick.
 */
final class ProfileEditClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ProfileEditActivity.onGenderClick(this.activity);
    }
}

/*
 * Keeps no state. Each tap on the icon row calls pickIcon on the profile edit activity, whatever
 * view was clicked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Click handler that forwards icon-row taps to ProfileEditActivity.pickIcon.
 */
final class ProfileEditIconClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditIconClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pickIcon();
    }
}

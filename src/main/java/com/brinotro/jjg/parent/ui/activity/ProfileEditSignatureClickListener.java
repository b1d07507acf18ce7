/*
 * Keeps no state. Each tap on the signature row calls editSignature on the profile edit activity,
 * whatever view was clicked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Click handler that forwards signature-row taps to ProfileEditActivity.editSignature.
 */
final class ProfileEditSignatureClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditSignatureClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.editSignature();
    }
}

/*
 * View click handler that opens the area picker at level 0, the first step of the two-level choice
 * in ProfileEditAreaPickListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ProfileEditAreaClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditAreaClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showAreaDialog(0);
    }
}

/*
 * View click handler that focuses the name input and toggles the soft keyboard for its window,
 * passing 0 for both show and hide flags.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ProfileEditNameClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditNameClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.nameInput.requestFocus();
        ((InputMethodManager)this.activity.getSystemService("input_method")).toggleSoftInputFromWindow(this.activity.nameInput.getApplicationWindowToken(), 0, 0);
    }
}

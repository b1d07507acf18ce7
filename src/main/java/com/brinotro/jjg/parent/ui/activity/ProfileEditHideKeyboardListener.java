package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard for genderView's window before leaving edit mode through exitEditing.
 */
final class ProfileEditHideKeyboardListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditHideKeyboardListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.genderView.getApplicationWindowToken(), 0);
        this.activity.exitEditing();
    }
}

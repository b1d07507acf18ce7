/*
 * Keeps no state. Each tap hides the keyboard, then calls showDialog(7). "input_method" is the
 * value of Context.INPUT_METHOD_SERVICE.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard for genderView's window before showing the gender chooser (dialog 7).
 */
final class ProfileEditGenderClickListener implements View.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditGenderClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.genderView.getApplicationWindowToken(), 0);
        this.activity.showDialog(7);
    }
}

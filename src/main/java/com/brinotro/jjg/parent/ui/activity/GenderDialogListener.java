/*
 * Applies the choice from a three-item gender dialog to the sign-in guide: it sets the shown label
 * and the profile's gender code, then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;

 final class GenderDialogListener implements DialogInterface.OnClickListener {
    GenderDialogListener(GuideFirstSignInActivity guideFirstSignInActivity) {
        activity = guideFirstSignInActivity;
    }

    final GuideFirstSignInActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int selectedIndex) {
        // The item index is not the stored code: index 0 stores 2 with the male label, 1 stores 1
        // with the female label, and 2 clears the label and stores 0. Any other index only
        // dismisses.
        switch (selectedIndex) {
            case 0 :
                activity.genderText.setText(R.string.label_male);
                activity.profile.gender = 2;
                break;

            case 1 :
                activity.genderText.setText(R.string.label_female);
                activity.profile.gender = 1;
                break;

            case 2 :
                activity.genderText.setText("");
                activity.profile.gender = 0;
                break;
        }

        dialogInterface.dismiss();
    }
}

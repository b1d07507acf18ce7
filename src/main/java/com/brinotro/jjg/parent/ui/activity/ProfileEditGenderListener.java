/*
 * Maps the gender dialog choice onto both the label and profile.gender: item 0 stores 2, item 1
 * stores 1, and item 2 clears the label and stores 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import com.brinotro.jjg.parent.R;

final class ProfileEditGenderListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    ProfileEditGenderListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other index leaves the profile and label unchanged, but the dialog still closes.
        switch (which) {
            case 0:
                this.activity.genderView.setText(R.string.profile_edit_gender_text_2);
                this.activity.profile.gender = 2;
                break;
            case 1:
                this.activity.genderView.setText(R.string.profile_edit_gender_text);
                this.activity.profile.gender = 1;
                break;
            case 2:
                this.activity.genderView.setText("");
                this.activity.profile.gender = 0;
        }

        dialog.dismiss();
    }
}

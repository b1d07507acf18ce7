/*
 * Handles a pick in the area dialog. At level 0 the chosen item becomes currentArea and the level
 * 1 dialog opens; at any other level it becomes selectedArea and the area display is refreshed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.entity.Area;

final class ProfileEditAreaPickListener implements DialogInterface.OnClickListener {

    final ProfileEditActivity activity;

    private int level;

    public ProfileEditAreaPickListener(ProfileEditActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.level == 0) {
            // which is used as the adapter position, so the adapter must hold the items the dialog
            // listed.
            this.activity.currentArea = ((Area) this.activity.cityAdapter.getItem(which));
            this.activity.showAreaDialog(1);
        } else {
            this.activity.selectedArea = ((Area) this.activity.cityAdapter.getItem(which));
            this.activity.refreshArea();
        }
    }
}

/*
 * Click handler that calls GroupEditActivity.pickImage with option 1 for the bound activity.
 * GroupEditOptionZeroListener passes 0 instead.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class GroupEditOptionOneListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditOptionOneListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GroupEditActivity.pickImage(this.activity, 1);
    }
}

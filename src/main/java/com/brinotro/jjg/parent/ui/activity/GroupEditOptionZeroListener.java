/*
 * Click handler that calls GroupEditActivity.pickImage with option 0 for the bound activity.
 * GroupEditOptionOneListener passes 1 instead.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class GroupEditOptionZeroListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditOptionZeroListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GroupEditActivity.pickImage(this.activity, 0);
    }
}

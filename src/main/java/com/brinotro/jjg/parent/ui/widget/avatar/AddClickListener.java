/*
 * Handles taps on the member grid's invite button by clearing the grid's editing flag without
 * redrawing, then asking the hosting ChatSettingActivity to open contact selection.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.ChatSettingActivity;

/**
 * 邀请好友的点击侦听器
 */
final class AddClickListener implements View.OnClickListener {

    final MemberGrid grid;

    AddClickListener(MemberGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(View v) {
        grid.editing = false;
        ((ChatSettingActivity)grid.activity).openContactSelect();
    }

}

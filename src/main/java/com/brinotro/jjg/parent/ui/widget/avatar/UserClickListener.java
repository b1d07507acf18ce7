/*
 * Opens a member's profile when an avatar is tapped. It builds an Intent for UserProfileActivity
 * that carries the member id and the grid's readOnly flag, then launches it through the grid's
 * activity with that activity's subtitle and picture id. A null id makes the tap do nothing.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

/**
 * 用户点击的侦听器
 */
final class UserClickListener implements View.OnClickListener {
    final MemberGrid grid;
    /**
     * 点击的目标用户的id
     */
    private String userId;

    public UserClickListener(MemberGrid grid, String userId) {
        this.grid = grid;
        this.userId = userId;
    }
    @Override
    public final void onClick(View v) {
        if (userId != null) {
            // 打开对方的个人空间
            Intent intent = new Intent(grid.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", userId);
            intent.putExtra("com.brinotro.jjg.jia.jjgteam", grid.readOnly);
            grid.activity.launchWithTitleOrPic(intent,
                    grid.activity.subtitle, grid.activity.pictureId);
        }
    }
}

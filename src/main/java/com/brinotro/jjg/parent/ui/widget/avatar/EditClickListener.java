/*
 * Handles taps on the member grid's edit button by hiding the soft keyboard through
 * ChatSettingActivity, then posting an EditToggleTask on that activity's handler to run 50 ms
 * later, where the editing mode actually flips.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.ChatSettingActivity;

/**
 * 群组设置按钮的侦听器
 */
final class EditClickListener implements View.OnClickListener {
    final MemberGrid grid;

    /**
     * 构造函数
     * @param grid MemberGrid
     */
    EditClickListener(MemberGrid grid) {
        this.grid = grid;
    }
    @Override
    public final void onClick(View v) {
        ((ChatSettingActivity)grid.activity).hideKeyboard();
        ((ChatSettingActivity)grid.activity).handler.postDelayed(new EditToggleTask(this), 50L);
    }
}

/*
 * Removes a named member through the owner's activity when clicked. The owner's activity must be a
 * ChatSettingActivity, or the cast throws ClassCastException.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.ChatSettingActivity;

/**
 * 
 * 加入成员
 * 
 */
final class ChatSettingClickListener implements View.OnClickListener {
	
	final MemberGrid owner;
	
	private String name;

	public ChatSettingClickListener(MemberGrid owner, String name) {
		super();
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void onClick(View v) {
		ChatSettingActivity activity = (ChatSettingActivity) owner.activity;
		activity.removeMember(name);
	}

}

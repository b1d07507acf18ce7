/*
 * Handles a choice in a member-options dialog. The chosen row's string resource id, looked up in
 * options, selects one action on MemberManageActivity for a single user, and the dialog is then
 * dismissed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import java.util.List;
import com.brinotro.jjg.parent.R;

final class MemberPermissionClickListener implements DialogInterface.OnClickListener {
	
	private String userId;
	private List options;
	
	public MemberPermissionClickListener(MemberManageActivity activity, String userId, List options) {
		this.activity = activity;
		this.userId = userId;
		this.options = options;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		int permission = activity.group.getUserPermission(userId);
		// options must hold Integer resource ids in the same order as the dialog rows; an id that
		// matches no case only dismisses the dialog.
		switch ((Integer) options.get(which)) {
		case R.string.member_permission_click_text:
			// Keeps only the 8 bit and adds 2: 0 becomes 2, and 12 becomes 10.
			activity.setMemberPermission(userId, permission & 8 | 2);
			break;
		case R.string.member_permission_click_text_2:
			// Keeps only the 2 bit and adds 8: 3 becomes 10.
			activity.setMemberPermission(userId, permission & 2 | 8);
			break;
		case R.string.member_permission_click_text_3:
			activity.removeAdmin(userId);
			break;
		case R.string.member_permission_click_text_4:
			activity.removeMember(userId);
			break;
		case R.string.member_permission_click_text_5:
			// Clears every bit except 8: 10 becomes 8.
			activity.setMemberPermission(userId, permission & 8);
			break;
		case R.string.member_permission_click_text_6:
			// Clears every bit except 2: 10 becomes 2.
			activity.setMemberPermission(userId, permission & 2);
			break;
		case R.string.member_permission_click_text_7:
			activity.addAdmin(userId);
			break;
		}
		dialog.dismiss();
	}
	
	final MemberManageActivity activity;
}

/*
 * Dispatches the main profile button by operation code: 1 requests a join, 2 quits, 3 accepts an
 * invitation, 4 confirms a quit and 7 opens the timeline. Any other code does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class GroupProfileModeClickListener implements View.OnClickListener {
	GroupProfileModeClickListener(GroupProfileActivity b) {
		this.activity = b;
	}

	@Override
	public final void onClick(View v) {
		switch (activity.operation) {
		case 1:
			GroupProfileActivity.requestJoin(activity);
			break;
		case 2:
			GroupProfileActivity.quitGroup(activity);
			break;
		case 3:
			GroupProfileActivity.acceptInvitation(activity);
			break;
		case 4:
			GroupProfileActivity.confirmQuit(activity);
			break;
		case 7:
			GroupProfileActivity.openGroupTimeline(activity);
			break;
		}
	}

	final GroupProfileActivity activity;
}

/*
 * Click handler that rejects the request only when the profile's operation is 3; any other
 * operation leaves the tap without effect.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class GroupProfileEditClickListener implements View.OnClickListener {
	GroupProfileEditClickListener(GroupProfileActivity b) {
		this.activity = b;
	}

	@Override
	public final void onClick(View v) {
		if (activity.operation == 3)
			GroupProfileActivity.rejectRequest(activity);
	}

	final GroupProfileActivity activity;
}

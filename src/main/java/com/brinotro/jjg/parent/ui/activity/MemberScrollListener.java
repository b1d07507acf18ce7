/*
 * Scroll callback for the member list that does nothing on start and asks the activity to load
 * more members on stop.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class MemberScrollListener implements ActionCallback {
	
	final MemberManageActivity activity;
	
	MemberScrollListener(MemberManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
		this.activity.loadMore();
	}
}

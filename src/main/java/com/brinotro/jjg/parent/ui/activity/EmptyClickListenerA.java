/*
 * Click listener bound to a group timeline activity whose onClick does nothing, so taps have no
 * effect.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class EmptyClickListenerA implements View.OnClickListener {
	EmptyClickListenerA(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onClick(View v) {
	}

	final GroupTimelineActivity activity;
}

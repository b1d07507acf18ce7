/*
 * Records the raw Y of each touch-down (action 0) as the only entry of touchYHistory, clearing
 * older entries. It returns false so the view still handles the event.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class TimelineTouchListener implements View.OnTouchListener {
	TimelineTouchListener(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case 0:
			activity.touchYHistory.clear();
			activity.touchYHistory.add(Float.valueOf(motionevent.getRawY()));
			break;
		
		default:
			break;
		}

		return false;
	}

	final GroupTimelineActivity activity;
}

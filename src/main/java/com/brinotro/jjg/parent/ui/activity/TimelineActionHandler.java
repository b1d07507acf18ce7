package com.brinotro.jjg.parent.ui.activity;

import android.os.Handler;

import com.brinotro.jjg.parent.ui.HandlerCallback;

final class TimelineActionHandler extends HandlerCallback {
	TimelineActionHandler(final GroupTimelineActivity a, Handler h) {
		super(a, h);
		this.activity2 = a;
	}
	@Override
	public final void onResult(Object object[]) {
		// object[0] selects the action. "emotion" expects a String and an Integer after it, and
		// "delete" expects a combined id.
		if(object[0].equals("emotion")){
			GroupTimelineActivity.reloadMessage(activity2, (String) object[1],(Integer)object[2]);
		} else if (object[0].equals("delete")){
			// The combined id is passed on as is; deleteMessage looks the row up by it.
			GroupTimelineActivity.deleteMessage(activity2, (String) object[1]);
		}
	}
	final GroupTimelineActivity activity2;
}

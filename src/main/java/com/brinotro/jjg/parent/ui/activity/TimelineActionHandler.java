package com.brinotro.jjg.parent.ui.activity;

import android.os.Handler;

import com.brinotro.jjg.parent.ui.HandlerCallback;
import com.brinotro.jjg.parent.util.MessageUtil;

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
			GroupTimelineActivity.sendEmotion(activity2, (String) object[1],(Integer)object[2]);
		} else if (object[0].equals("delete")){
			// Only the id suffix is passed on to deleteMessage.
			String msgId = MessageUtil.extractIdSuffix((String) object[1]);
			GroupTimelineActivity.deleteMessage(activity2, msgId);
		}
	}
	final GroupTimelineActivity activity2;
}

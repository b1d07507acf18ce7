package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;

import java.util.HashMap;

/**
 * Message list adapter that delegates item binding to the activity's messageBinder, so binding can
 * use activity state.
 */
final class TimelineAdapter extends MessageListAdapter {
	TimelineAdapter(GroupTimelineActivity a, BaseActivity context, StringPairCallback cb) {
		super(context, cb);
		this.activity3 = a;
	}

	@Override
	public final void bindItem(View view, Jmessage jmessage, String s, HashMap hashmap, int i) {
		// Every argument is passed through unchanged.
		activity3.messageBinder.bind(view, jmessage, s, hashmap, i);
	}

	final GroupTimelineActivity activity3;
}

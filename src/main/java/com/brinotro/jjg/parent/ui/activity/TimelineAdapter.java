/*
 * Message list adapter for the group timeline that binds each row through the activity's shared
 * messageBinder. It finds the row's position by its combined id in items and then renders the
 * content.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;
import com.brinotro.jjg.parent.ui.adapter.ViewHolder;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class TimelineAdapter extends MessageListAdapter {
	TimelineAdapter(GroupTimelineActivity a, BaseActivity context, StringPairCallback cb) {
		super(context, cb);
		this.activity3 = a;
	}

	@Override
	public final void bindItem(View view, Jmessage jmessage, String s, HashMap hashmap, int i) {
		// The row is found by its combin id; the binder takes no icon map or scroll distance.
		activity3.messageBinder.bindMessage(jmessage, MessageUtil.indexOfCombinId(s, (ArrayList) items), (ViewHolder) view.getTag());
		// renderContent works on the message, position and holder just set by bindMessage, so the
		// two calls must stay in this order.
		activity3.messageBinder.renderContent();
	}

	final GroupTimelineActivity activity3;
}

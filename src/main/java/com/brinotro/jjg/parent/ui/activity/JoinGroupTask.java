/*
 * Background task that takes groupNum as the extracted suffix of the given id. It then runs a
 * comment request with the given flag, followed by a group message request against the activity's
 * group. Both requests run inline with no bundle.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.CommentRequest;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.HashSet;

final class JoinGroupTask extends BackgroundTask {
	private JoinGroupTask(GroupTimelineActivity groupTimelineActivity, String s,
			int i) {
		this.activity = groupTimelineActivity;
		groupNum = MessageUtil.extractIdSuffix(s);
		flag = i;
	}

	@Override
	public final void execute(Bundle bundle) {
		new CommentRequest(groupNum, flag).execute((Bundle) null);
		HashSet<String> hashSet = new HashSet<String>();
		hashSet.add(groupNum);
		new GroupMessageRequest(groupNum, activity.group.num).execute((Bundle) null);
	}

	String groupNum;
	private int flag;
	final GroupTimelineActivity activity;
	public ResultCallback callback;

	/**
	 * The only non-private constructor; it also attaches the JoinGroupCallback, which reads
	 * groupNum and activity back from this task.
	 */
	JoinGroupTask(GroupTimelineActivity groupTimelineActivity, String s, int i, byte b) {
		this(groupTimelineActivity, s, i);
		callback = new JoinGroupCallback(this);
	}
}

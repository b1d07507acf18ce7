/*
 * Background work that builds a homework request from the activity's homeworkId and runs it
 * synchronously; nothing here reads its result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * 作业详情：后台执行 homeworkId 对应的作业请求
 */
final class MarkReadTask extends BackgroundTask {

	final HomeworkDetailActivity activity;

	MarkReadTask(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void execute(Bundle inParams) {
		HomeworkRequest request = HomeworkRequest.byId(activity.homeworkId);
		request.execute(null);
	}
}

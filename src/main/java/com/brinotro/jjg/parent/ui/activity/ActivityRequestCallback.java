/*
 * Handles the result of an activity-list request on an ActivityActivity. Success zeroes the
 * unread-activity count and starts the screen's load task; failure reports the error, marks
 * loading finished and closes the progress dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

final class ActivityRequestCallback implements ResultCallback {
	ActivityRequestCallback(ActivityActivity activity) {
        this.activity = activity;
    }
	
	final ActivityActivity activity;
	
    @Override
    public final void onResult(int status, ErrorCodeException taskError, Bundle param) {
        // Status 0 means success; every other value is treated as a failure.
        if (status == 0) {
            DictionaryDao.setUnreadActivities(0);
            TaskRunner.run(activity.loadListener, activity.dataListener);
        } else {
            activity.sendRequest(status, taskError, -1);
            ActivityActivity.onLoadFinished(activity);
            activity.dismissDialog();
        }
    }
}

package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

/**
 * 未读作业数消除回调
 */
class HomeworkListCallback implements ResultCallback {
    private final HomeworkListActivity activity;

    HomeworkListCallback(final HomeworkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int result, final ErrorCodeException exception, Bundle extra) {
        // The dialog is dismissed only while the first load is still pending. Once initialLoaded
        // is set, this callback leaves dialogs alone.
        if (!activity.initialLoaded) {
            activity.dismissDialog();
        }

        // On success the stored unread count is zeroed before the list refresh is submitted. On
        // failure the error is reported and the pull and load states are ended.
        if (result == 0) {
            DictionaryDao.setUnreadHomework(0);
            TaskRunner.run(activity.refreshCallback, activity.itemCallback);
        } else {
            activity.sendRequest(result, exception, -1);
            HomeworkListActivity.finishLoading(activity);
        }
    }
}

/*
 * Finishes loading homework detail, starting by closing the progress dialog. On success it rereads
 * the homework from the local store and refreshes classes, completion, the list, the header and
 * the submit button. A 404 removes the homework locally, broadcasts the deletion and closes the
 * screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.IntentActions;

/**
 * 作业详情：详情数据加载完消失 progressDialog 并且刷新数据
 */
final class DetailLoadCallback implements ResultCallback {
	final HomeworkDetailActivity activity;

	DetailLoadCallback(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resCode == 0) {
			// The homework is read back from HomeworkDao, and the load and bind calls below all
			// work on this fresh object.
			activity.homework = HomeworkDao.findById(activity.homeworkId);
			activity.loadClasses();
			activity.loadCompletion();
			activity.adapter.notifyDataSetChanged();
			activity.bindHeader();
			activity.bindSubmitButton();
		} else if (resCode == 404) {
			activity.toast.showResource(R.string.notice_homework_recall, 1);
			int storeType = activity.homework != null ? activity.homework.storeType : 0;
			HomeworkDao.removeFromStore(activity.homeworkId, storeType);

			// 通过广播通知作业已删除
			Intent deletedHomework = new Intent(IntentActions.DELETED_HOMEWORK);
			deletedHomework.putExtra(IntentActions.DELETED_HOMEWORK_ID, activity.homeworkId);
			JJGApp.appContext.sendBroadcast(deletedHomework);

			activity.finish();
		} else {
			// On any other failure, the screen stays open only if a copy of the homework is
			// already loaded.
			if (activity.homework == null) {
				activity.finish();
			}
		}
	}
}

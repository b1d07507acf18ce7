/*
 * Runs when the attachment download finishes and first closes the progress dialog. On success it
 * rebuilds the local path, sets the attachment icon to opened or unopened, opens the file when it
 * exists, and then broadcasts that the attachment was downloaded. A failure shows a toast unless
 * its code is 50000.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.image.LocalFileHelper;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.IntentActions;

/**
 * 作业详情页：加载附件过程中 ProgressDialog 消失后的回调
 */
final class AttachmentLoadCallback implements ResultCallback {
	final HomeworkDetailActivity activity;

	AttachmentLoadCallback(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int resCode, ErrorCodeException exception, Bundle data) {
		activity.dismissDialog();
		if (resCode == 0) {
			LocalFileHelper localFileHelper = LocalFileHelper.getInstance();
			String attachPath = localFileHelper.buildFilePath(activity.homework.attachUrl);
			// A null or empty path leaves the icon unopened and opens nothing, the same as a
			// missing file.
			if (attachPath != null && attachPath.length() > 0) {
				if (FileUtil.fileExists(attachPath)) {
					activity.attachIcon.setImageResource(R.drawable.img_attach_opened);
					HomeworkDetailActivity.openAttachment(activity, attachPath);
				} else {
					activity.attachIcon.setImageResource(R.drawable.img_attach_unopened);
				}
			} else {
				activity.attachIcon.setImageResource(R.drawable.img_attach_unopened);
			}

			// 通过广播通知附件已下载
			Intent homeworkAttach = new Intent(IntentActions.DOWNLOADED_HOMEWORK_ATTACH);
			// This broadcast goes out on every success, even when the file was not found
			// afterwards.
			JJGApp.appContext.sendBroadcast(homeworkAttach);
		} else if (resCode != 50000) {
			activity.showToast(R.string.notice_fail_download, 1);
		}
	}
}

/*
 * Passes download progress from attachments and voice on the homework detail screen to
 * toggleDialog. The percent value is passed unchanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.request.ProgressListener;

/**
 * 作业详情：附件和语音下载时 ProgressDialog 设置进度监听器
 */
final class HomeworkDownloadProgressListener implements ProgressListener {

	final HomeworkDetailActivity activity;

	HomeworkDownloadProgressListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onProgress(int percent) {
		// Progress updates arriving with no dialog showing are dropped.
		if (activity.getProgressDialog() != null) {
			// The dialog is checked on every update, so updates before it is created, or after it
			// is cleared, have no effect.
			activity.toggleDialog(percent);
		}
	}
}

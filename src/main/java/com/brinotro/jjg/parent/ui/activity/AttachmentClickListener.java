/*
 * Handles a tap on the homework attachment: it maps the attachment URL to a local path and opens
 * the file when it is already on disk, otherwise it starts a download.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import java.io.File;

import com.brinotro.jjg.parent.image.LocalFileHelper;

/**
 * 作业详情：附件点击监听器，本地文件存在时直接打开
 */
final class AttachmentClickListener implements View.OnClickListener {
	final HomeworkDetailActivity activity;

	AttachmentClickListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		LocalFileHelper localFileHelper = LocalFileHelper.getInstance();
		String attachPath = localFileHelper.buildFilePath(activity.homework.attachUrl);
		// A null path takes the download branch, just like a path with no file behind it.
		if (attachPath != null && new File(attachPath).exists()) {
			HomeworkDetailActivity.openAttachment(activity, attachPath);
		} else {
			HomeworkDetailActivity.downloadAttachment(activity);
		}
	}
}

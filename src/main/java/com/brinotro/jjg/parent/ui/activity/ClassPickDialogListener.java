/*
 * Item handler for the class chooser dialog: it sends the homework request for the chosen class id
 * and then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.entity.ClassEntity;

/**
 * 作业详情页：ClassPick对话框中条目监听器
 */
final class ClassPickDialogListener implements DialogInterface.OnClickListener {

	final HomeworkDetailActivity activity;

	ClassPickDialogListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// An index past the end of the list only closes the dialog, which happens in every case.
		if (which < activity.selectedClasses.size()) {
			ClassEntity entity = (ClassEntity) activity.selectedClasses.get(which);
			HomeworkDetailActivity.sendHomeworkRequest(activity, entity.id);
		}
		dialog.dismiss();
	}
}

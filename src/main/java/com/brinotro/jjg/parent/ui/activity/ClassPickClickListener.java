/*
 * Click handler for choosing a class on homework detail. With exactly one selected class it sends
 * the homework request at once; with several it shows a chooser.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.ClassEntity;

/**
 * 作业详情页：ClassPick被点击后监听器
 */
final class ClassPickClickListener implements View.OnClickListener {
	final HomeworkDetailActivity activity;

	ClassPickClickListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// With no selected classes the click does nothing.
		if (activity.selectedClasses.size() > 0) {
			if (activity.selectedClasses.size() > 1) {
				HomeworkDetailActivity.showClassChooser(activity);
			} else {
				ClassEntity classEntity = (ClassEntity) activity.selectedClasses.get(0);
				HomeworkDetailActivity.sendHomeworkRequest(activity, classEntity.id);
			}
		}
	}
}

/*
 * List item click handler for homework detail that keeps the activity but does nothing when an
 * item is clicked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 作业详情页：ListView条目的点击出发事件监听器（空实现）
 */
final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final HomeworkDetailActivity activity;

	EmptyItemClickListener(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
	}
}

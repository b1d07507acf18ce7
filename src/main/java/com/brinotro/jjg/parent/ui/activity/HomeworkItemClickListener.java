/*
 * Item click handler for the homework list. The position just past the last item loads older
 * homework. Any other position opens that homework's detail screen with its id, unless the
 * homework is unsupported.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.util.AccessChecker;

/**
 * 作业列表页面：ListView条目的触发事件监听器
 */
final class HomeworkItemClickListener implements AdapterView.OnItemClickListener {

	final HomeworkListActivity activity;

	HomeworkItemClickListener(HomeworkListActivity homeworkListActivity) {
		activity = homeworkListActivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Position getCount()+1 loads older items instead of opening an item. For example, with 10
		// homework loaded, that is position 11.
		if (i == activity.adapter.getCount() + 1) {
			HomeworkListActivity.loadOlder(activity);
		} else {
			Homework homework = (Homework) activity.listView.getItemAtPosition(i);
			// A position whose item is null is ignored.
			if (homework != null) {
				// Unsupported homework shows a notice instead of opening the detail screen.
				if (!homework.isSupported()) {
					AccessChecker.showUnsupported(activity, false);
				} else {
					Intent detailIntent = new Intent(activity, HomeworkDetailActivity.class);
					// The id travels under the same String extra key that the chat and profile
					// intents use.
					detailIntent.putExtra("com.brinotro.jjg.parent.String", homework.id);
					activity.startActivity(detailIntent);
				}
			}
		}
	}
}

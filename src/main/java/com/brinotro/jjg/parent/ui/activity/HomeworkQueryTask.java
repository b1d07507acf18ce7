/*
 * Reads homework rows for the current account from the local database, choosing the query by
 * activity.queryMode. HomeworkListRefreshCallback later moves those rows into the adapter.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * 作业列表: 数据查询的异步线程，查询结果存储至HomeworkListActivity.items, 待UI线程使用。
 */
final class HomeworkQueryTask extends BackgroundTask {

	final HomeworkListActivity activity;

	HomeworkQueryTask(HomeworkListActivity activity) {
		this.activity = activity;
	}

	public final void execute(Bundle bundle) {
		switch (activity.queryMode) {
		case 2: // 读取比最后一项更早的作业
			long createAt = activity.adapter.latestCreateTime();
			if (createAt != -1) {
				// Reads only rows older than latestCreateTime(), for this account and with bit 4
				// set in store_type, newest first.
				activity.items = HomeworkDao.listQuery(Homework.class, false, "create_at<? and account_id=? and store_type&?",
						new String[] { String.valueOf(createAt), String.valueOf(AccountDao.getAccountNum()), "4" }, "create_at desc", null);
				// Fewer than 24 rows sets pending2, which makes the refresh callback turn
				// load-more off; for example, 10 rows set it and 24 rows do not.
				if (activity.items.size() < 24) {
					activity.pending2 = true;
				}
			} else {
				// With no create time (-1), nothing is read and items becomes null.
				activity.items = null;
			}
			break;
		case 1:
		case 3: // 重新从数据库中读取全部
			activity.items = HomeworkDao.listQuery(Homework.class, false, "account_id=? and store_type&?",
					new String[] { String.valueOf(AccountDao.getAccountNum()), "4" },
					"create_at desc", null);

			int size = activity.items.size();
			// Only mode 3 checks the 24-row threshold, and mode 1 never sets pending2; this task
			// only ever sets pending2 and never clears it.
			if (activity.queryMode == 3 && size < 24) {
				activity.pending2 = true;
			}

			break;
		default:
			break;
		}
	}
}

/*
 * Loads ActivityEntity rows for the current account into activity.items, newest first by
 * create_at, with the query chosen by activity.loadType. In some cases it also sets
 * activity.hasMore. Other loadType values leave items as they were.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class ActivityLoadTask extends BackgroundTask {
    final ActivityActivity activity;

    ActivityLoadTask(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle resultBundle) {
        switch (this.activity.loadType) {
            case 2:
                // Load the activities older than the oldest one already shown.
                long createAt = this.activity.adapter.getLastCreateTime();
                // A create time of -1 means there is no oldest row to anchor on, so items becomes
                // null instead of running the query.
                if (createAt != -1) {
                    this.activity.items = EntityDao.listQuery(ActivityEntity.class, false, "create_at<? and account_id=?", new String[]{String.valueOf(createAt), String.valueOf(AccountDao.getAccountNum())}, "create_at desc", null);
                    // hasMore is only ever set to true in this task, never cleared. Here it is set
                    // when fewer than 49 rows come back.
                    if (this.activity.items.size() < 49) {
                        this.activity.hasMore = true;
                        return;
                    }
                    return;
                }
                this.activity.items = null;
                return;
            case 1:
            case 3:
                this.activity.items = EntityDao.listQuery(ActivityEntity.class, false, "account_id=?", new String[]{String.valueOf(AccountDao.getAccountNum())}, "create_at desc", null);
                int count = this.activity.items.size();
                // Types 1 and 3 both load every row for the account, but only type 3 applies the
                // 49-row test. For example, 30 rows set hasMore under type 3 but leave it
                // untouched under type 1.
                if (this.activity.loadType.intValue() == 3 && count < 49) {
                    this.activity.hasMore = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}

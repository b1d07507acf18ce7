/*
 * Reads the current account's notice groups from the local group table, highest weight first, into
 * the activity's notices list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class SchoolNotiQueryTask extends BackgroundTask {
    final SchoolNotiActivity activity;

    SchoolNotiQueryTask(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle data) {
        // Holds the same lock the refresh callback uses when copying notices into the adapter, so
        // the list is not swapped while it is read.
        synchronized (SchoolNotiActivity.lock) {
            this.activity.notices = JgroupDao.listQuery(Jgroup.class, false, "account_id=? and status=? and type in (?,?,?)", new String[]{String.valueOf(AccountDao.getAccountNum()), "20", "4", "1", "30"}, "weight DESC", null);
        }
    }
}

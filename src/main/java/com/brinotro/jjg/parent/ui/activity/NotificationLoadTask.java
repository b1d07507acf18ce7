/*
 * Background step that loads up to 30 PushNotification records for the current account, newest
 * first by creation time. It stores them in the activity's notifications field under the shared
 * lock.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DefaultDao;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class NotificationLoadTask extends BackgroundTask {
	
	NotificationLoadTask(NotificationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void execute(final Bundle result) {
		synchronized (NotificationCenterActivity.lock) {
			activity.notifications = DefaultDao.listQuery(PushNotification.class, false, "account_id=?", new String[] { AccountDao.getAccountNum() },
					"create_time_in_millis DESC", "30");
		}
	}
	
	final NotificationCenterActivity activity;
}

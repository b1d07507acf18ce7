/*
 * Opening a notification from the list marks it read, stores that flag through DefaultDao and then
 * asks the activity to open it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.DefaultDao;
import com.brinotro.jjg.parent.entity.PushNotification;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener{
	
	NotificationItemClickListener(NotificationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		PushNotification notification = activity.adapter.getNotification(position);
		if (null != notification) {
			notification.isRead = true;
			// Saved before opening, so the next load from DefaultDao returns the entry already
			// marked read.
			DefaultDao.update(notification);
			activity.openNotification(notification);
		}
	}
	
	final NotificationCenterActivity activity;
}

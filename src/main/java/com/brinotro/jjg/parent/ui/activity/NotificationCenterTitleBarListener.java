/*
 * Routes title-bar taps in the notification center: the left zone acts as the back button and the
 * right zone calls openMain.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class NotificationCenterTitleBarListener implements TitleZoneListener {
	
	NotificationCenterTitleBarListener(NotificationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onZoneClick(TitleZone zone) {
		switch (zone) {
		case LEFT:
			activity.onBackPressed();
			break;
			
		case RIGHT:
			activity.openMain();
			break;
		}
	}
	
	final NotificationCenterActivity activity;
}

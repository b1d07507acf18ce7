/*
 * Caches the three child views of one notification row, so getView avoids repeated findViewById
 * lookups.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder {
	
	NotificationViewHolder(NotificationAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView titleView;
	TextView timeView;
	ImageView statusIcon;
	
	final NotificationAdapter adapter;
}

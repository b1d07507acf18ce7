/*
 * Feeds a list view with PushNotification rows held in the adapter's own copy of the list passed
 * to setItems. getView reuses rows through a NotificationViewHolder kept as the view's tag. It
 * renders the alert through EmotionSpanner and shows the creation time as a relative time. Unread
 * entries get a darker title color and a different icon.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class NotificationAdapter extends BaseAdapter {
	
	NotificationAdapter(NotificationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final Object getItem(final int position) {
		return getNotification(position);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final long getItemId(final int position) {
		// Positions serve as ids, so an id can point to a different notification after setItems.
		return position;
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		NotificationViewHolder holder;
		View view = convertView;
		// Only a newly inflated row looks up its child views; a recycled row takes them from its
		// tag.
		if (null == view) {
			holder = new NotificationViewHolder(this);
			view = LayoutInflater.from(activity).inflate(R.layout.notification_center_push_list_item, null);
			
			assert view != null;
			
			holder.titleView = (TextView) view.findViewById(R.id.notification_view);
			holder.timeView = (TextView) view.findViewById(R.id.time_view);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
			view.setTag(holder);
		} else {
			holder = (NotificationViewHolder) view.getTag();
		}
		
		PushNotification notification = getNotification(position);
		EmotionSpanner.setEmotionText(holder.titleView, notification.alert);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(notification.createTimeInMillis);
		holder.timeView.setText(TimeFormatter.formatTimeAgo(calendar));
		// Both branches set the color and the icon, so a recycled row never keeps the read state
		// of the item it showed before.
		if (notification.isRead) {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray));
			holder.statusIcon.setImageResource(R.drawable.notification_icon);
		} else {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray_black));
			holder.statusIcon.setImageResource(R.drawable.notification_icon_2);
		}
		return view;
	}
	
	public final PushNotification getNotification(final int index) {
		return (PushNotification) items.get(index);
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen until the next call. Callers still have to call notifyDataSetChanged.
	 */
	public final void setItems(final List items) {
		this.items.clear();
		this.items.addAll(items);
	}
	
	final NotificationCenterActivity activity;
	private final List items = new ArrayList();
}

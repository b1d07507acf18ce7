/*
 * Holds the views of one contact or conversation row together with the owning AddressBookAdapter,
 * so a recycled row can be refilled without looking its views up again.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 会话列表ViewHolder
 * 
 */
final class ContactViewHolder {
    public ImageView[] avatarViews;
    public TextView titleView;
    public TextView contentView;
    public ViewGroup avatarGroup;
    public ImageView singleAvatar;
    public TextView unreadBadge;
    public TextView timeView;
    public TextView nameView;
    public ImageView flagView;
    ImageView pinIcon;
    final AddressBookAdapter adapter;
    
    ContactViewHolder(AddressBookAdapter adapter) {
        this.adapter = adapter;
        // Always four avatar slots; the elements start out null until the views are assigned.
        avatarViews = new ImageView[4];
    }
}

/*
 * Inflates or recycles a group row and fills it from a Jgroup. The looked-up views are kept on the
 * row's tag, so findViewById runs once per inflated row. row is the entry point for both group
 * adapters. bind rewrites every field, badge included, because a recycled row still shows its
 * previous group.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

/**
 * One group row (R$layout.group_list_item): icon, name, latest news (or the description when
 * there is none) and the unread badge.
 */
final class GroupViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView descView;
    TextView badgeView;

    GroupViewHolder(View row) {
        iconView = (ImageView) row.findViewById(R.id.icon);
        nameView = (TextView) row.findViewById(R.id.name);
        descView = (TextView) row.findViewById(R.id.desc);
        badgeView = (TextView) row.findViewById(R.id.badge);
    }

    /** The row of group: convertView when there is one, else a new group_list_item row. */
    static View row(Activity activity, View convertView, ViewGroup parent, Jgroup group, boolean showUnread) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_list_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Relies on a recycled row having been inflated by this method, with its holder set as
            // tag.
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(activity, group, showUnread);
        return convertView;
    }

    final void bind(Activity activity, Jgroup group, boolean showUnread) {
        ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), group.icon, ImageSize.THUMBNAIL,
                iconView, activity, true);
        EmotionSpanner.setEmotionText(nameView, group.name);
        // Null or empty news falls back to desc, and a null desc then shows as an empty string.
        String text = group.news != null && group.news.length() > 0 ? group.news : group.desc;
        EmotionSpanner.setEmotionText(descView, text == null ? "" : text);
        // Examples: unread 7 shows "7", 99 shows "99", 100 shows "99+". A value of 0 or less, or
        // showUnread false, hides the badge.
        if (showUnread && group.unread > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(group.unread <= 99 ? String.valueOf(group.unread) : "99+");
        } else {
            // GONE rather than INVISIBLE, so the row keeps no space for the badge. This branch
            // must run so a recycled row drops the previous group's badge.
            badgeView.setVisibility(View.GONE);
        }
    }
}

/*
 * Holds the image and text views of one activity list row. All fields are public and stay null
 * until an adapter assigns them.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 动态列表ViewHolder
 */
final class ActivityEntityViewHolder {
    public ImageView avatar;
    public ImageView contentImage;
    public ImageView avatarTag;
    public ImageView playStatus;
    public ImageView personIcon;
    public TextView contentTitle;
    public TextView contentText;
    public TextView timeView;
    public TextView groupTip;
}

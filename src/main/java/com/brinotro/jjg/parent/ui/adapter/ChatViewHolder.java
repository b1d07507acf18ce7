/*
 * Caches a chat row's child views so that getView looks them up only once per inflated row; fields
 * absent from that row's layout stay null.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {

    public ImageView avatar;
    public ImageView videoThumb;
    public ImageView videoPlayIcon;
    public ImageView voicePlayIcon;
    public ImageView imageContent;
    public TextView contentText;
    TextView timeLabel;
    public TextView voiceLength;
    TextView nameLabel;

    public ImageView vipBadge;
}

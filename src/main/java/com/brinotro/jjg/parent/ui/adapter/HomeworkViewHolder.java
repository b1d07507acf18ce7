/*
 * Holds the views of one homework row for reuse. It has no constructor, so every field stays null
 * until assigned from outside.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 作业列表ViewHolder
 */
final class HomeworkViewHolder {
    public ImageView avatarView;
    public ImageView attachIcon;
    public TextView subjectView;
    public TextView classesView;
    public TextView publishView;
    public TextView completeView;
    public TextView statusView;
    public TextView contentView;
}

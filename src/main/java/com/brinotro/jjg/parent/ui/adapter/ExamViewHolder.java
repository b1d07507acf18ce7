package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 成绩列表ViewHolder
 * 
 */
final class ExamViewHolder {
    /**
     * 标题
     */
    public TextView titleView;
    /**
     * 副标题（科目成绩）
     */
    public TextView subtitleView;
    /**
     * 头像
     */
    public ImageView icon;
}

package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the four child views of one performance_entry row.
 */
final class PerformanceViewHolder {

    public ImageView avatar;

    public TextView mentionText;

    public TextView contentText;

    public TextView timeText;

    PerformanceViewHolder() {
    }

}

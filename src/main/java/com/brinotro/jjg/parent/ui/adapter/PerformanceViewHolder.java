package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the four child views of one performance_entry row. The byte argument is ignored.
 */
final class PerformanceViewHolder {

    public ImageView avatar;

    public TextView mentionText;

    public TextView contentText;

    public TextView timeText;

    private PerformanceViewHolder() {
    }

    PerformanceViewHolder(byte b) {
        this();
    }
}

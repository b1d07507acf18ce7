/*
 * Holds a statistics row's title and summary views, stored as the row's tag by ClassStatAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

final class StatViewHolder {
    public TextView summaryView;
    public TextView titleView;

}

/*
 * Caches the name text view of one area row for AreaAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

final class AreaViewHolder {
    public TextView nameView;
}

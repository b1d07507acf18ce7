package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon, title and subtitle views of one MenuAdapter row.
 */
final class ItemViewHolder {
    ImageView icon;

    TextView title;

    TextView subtitle;

    final MenuAdapter owner;

    ItemViewHolder(MenuAdapter adapter) {
        this.owner = adapter;
    }

}

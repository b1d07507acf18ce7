/*
 * Holds one grid cell's avatar, badge and count views; VisitorGridAdapter fills and reuses it and
 * is kept here as owner.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a grid cell's child views so recycled cells skip findViewById.
 */
final class VisitorItemHolder {
    ImageView avatarView;

    ImageView badgeView;
    TextView countView;
    final VisitorGridAdapter owner;

    VisitorItemHolder(VisitorGridAdapter visitorGridAdapter) {
        this.owner = visitorGridAdapter;
    }
}

/*
 * Caches the avatar, name, accept button and reject button views of one waiting row, together with
 * the adapter that created it.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视图持有类，避免每次都要<code>findViewById(int id)</code>
 */
final class WaitingViewHolder {
    final WaitingAdapter adapter;

    WaitingViewHolder(WaitingAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
    TextView nameView;
    Button acceptButton;
    Button rejectButton;
}

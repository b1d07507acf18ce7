/*
 * Caches the avatar, emotion icon and name views of one visitor row, so getView skips
 * findViewById.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视图持有类，避免每次都要<code>findViewById(int id)</code>
 */
final class VisitorViewHolder {
    ImageView avatarView;
    ImageView emotionView;
    TextView nameView;

}

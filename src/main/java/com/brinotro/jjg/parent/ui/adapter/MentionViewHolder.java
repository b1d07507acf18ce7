/*
 * Caches the avatar, name and checkbox views of one mention row so recycled rows skip
 * findViewById.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MentionViewHolder {

    ImageView avatar;

    TextView nameText;

    CheckBox checkBox;

    final MentionAdapter owner;

    MentionViewHolder(MentionAdapter adapter) {
        this.owner = adapter;
    }

}

/*
 * Holds the views of one contact row for ContactListAdapter: avatar, name, badge, check box, and a
 * four-slot thumbnail array that the constructor allocates empty.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CheckableContactViewHolder {

    final ContactListAdapter owner;

    public ImageView avatar;

    TextView nameView;

    ImageView badge;

    CheckBox checkBox;

    ImageView[] thumbnails;

    CheckableContactViewHolder(ContactListAdapter adapter) {
        owner = adapter;
        thumbnails = new ImageView[4];
    }
}

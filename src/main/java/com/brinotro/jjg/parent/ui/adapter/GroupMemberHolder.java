/*
 * Caches one member row's avatar, name and role badge views for reuse.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupMemberHolder {
    ImageView avatar;
    TextView name;
    ImageView roleBadge;
}

/*
 * Caches the avatar, name, two permission icons and role badge of one member row, stored as the
 * row's tag by MemberAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MemberHolder {
    ImageView avatar;
    TextView name;
    ImageView msgSwitch;
    ImageView commentSwitch;
    ImageView roleBadge;
    final MemberAdapter adapter;

    MemberHolder(MemberAdapter memberadapter) {
        adapter = memberadapter;
    }

}

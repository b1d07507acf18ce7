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

    private MemberHolder(MemberAdapter memberadapter) {
        adapter = memberadapter;
    }

    /**
     * The byte argument is ignored; the holder keeps a reference to its adapter.
     */
    MemberHolder(MemberAdapter memberadapter, byte b) {
        this(memberadapter);
    }
}

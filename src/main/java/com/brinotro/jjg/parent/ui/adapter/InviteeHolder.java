package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InviteeHolder {
    ImageView avatar;
    TextView name;
    TextView status;
    final InviteeAdapter adapter;

    private InviteeHolder(InviteeAdapter inviteeadapter) {
        adapter = inviteeadapter;
    }

    /**
     * The byte argument is ignored; it only chains to the private constructor.
     */
    InviteeHolder(InviteeAdapter inviteeadapter, byte byte0) {
        this(inviteeadapter);
    }
}

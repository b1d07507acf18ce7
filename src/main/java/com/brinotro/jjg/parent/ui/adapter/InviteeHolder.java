/*
 * Caches the avatar, name and status views of one invitee row, stored as the row's tag by
 * InviteeAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class InviteeHolder {
    ImageView avatar;
    TextView name;
    TextView status;
    final InviteeAdapter adapter;

    InviteeHolder(InviteeAdapter inviteeadapter) {
        adapter = inviteeadapter;
    }
}

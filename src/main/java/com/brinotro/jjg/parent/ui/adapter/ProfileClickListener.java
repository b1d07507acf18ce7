/*
 * Opens the profile screen of a message sender from the timeline, passing the owner activity's
 * subtitle and picture id along.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

final class ProfileClickListener implements View.OnClickListener {
    
    final MessageListAdapter owner;
    private String userId;

    public ProfileClickListener(MessageListAdapter adapter, String senderId) {
        this.owner = adapter;
        this.userId = senderId;
    }

    @Override
    public final void onClick(View v) {
        // A null sender id leaves the tap without effect.
        if (this.userId != null) {
            Intent intent = new Intent(owner.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.userId);
            this.owner.activity.launchWithTitleOrPic(intent, this.owner.activity.subtitle, this.owner.activity.pictureId);
        }
    }
}

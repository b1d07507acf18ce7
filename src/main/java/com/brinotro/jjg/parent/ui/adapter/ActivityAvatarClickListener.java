/*
 * Built with an ActivityEntityAdapter, the hosting activity and a sender's user id. On click it
 * starts UserProfileActivity with that id under the shared String extra key.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

/**
 * Opens the profile of an activity entry's sender. A null userId makes the click a no-op.
 */
final class ActivityAvatarClickListener implements View.OnClickListener {

    final ActivityEntityAdapter owner;
    private Activity activity;
    private String userId;

    ActivityAvatarClickListener(ActivityEntityAdapter adapter, Activity activity, String userId) {
        this.owner = adapter;
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final void onClick(View v) {
        // The id is fixed at construction, so opening a different profile from a reused row needs
        // a new listener.
        if (this.userId != null) {
            Intent intent = new Intent(this.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.userId);
            this.activity.startActivity(intent);
        }
    }
}

/*
 * Opens the profile screen of a homework sender when their avatar is tapped, starting it from the
 * activity held by the owning HomeworkAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

final class AvatarClickListener implements View.OnClickListener {

    final HomeworkAdapter owner;
    private String userId;

    public AvatarClickListener(HomeworkAdapter adapter, String senderId) {
        this.owner = adapter;
        this.userId = senderId;
    }

    @Override
    public final void onClick(View v) {
        // A null id makes the tap do nothing; otherwise the id travels as a string extra under the
        // shared String key.
        if (this.userId != null) {
            Intent intent = new Intent(this.owner.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.userId);
            this.owner.activity.startActivity(intent);
        }
    }
}

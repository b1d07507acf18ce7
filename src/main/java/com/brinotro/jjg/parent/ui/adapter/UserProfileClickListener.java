/*
 * Opens UserProfileActivity for one user when an avatar is clicked, passing the user id as an
 * extra and the chat activity's subtitle and pictureId to launchWithTitleOrPic. A null user id
 * makes the click do nothing, and the adapter supplies the activity it launches from.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

final class UserProfileClickListener implements android.view.View.OnClickListener {

    final ChatAdapter adapter;

    public UserProfileClickListener(ChatAdapter adapter, String userId) {
        super();
        this.adapter = adapter;
        this.userId = userId;
    }

    private String userId;

    public final void onClick(View view) {
        if (userId != null) {
            Intent intent = new Intent(adapter.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", userId);
            adapter.activity.launchWithTitleOrPic(intent, adapter.activity.subtitle, adapter.activity.pictureId);
        }
    }
}

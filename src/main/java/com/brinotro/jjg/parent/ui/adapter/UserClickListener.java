/*
 * Opens UserProfileActivity for the comment author whose avatar was tapped. It passes the user id
 * under the String extra key and launches through the comment activity with its subtitle and
 * picture id; a null id does nothing.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

final class UserClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private String userId;

    public UserClickListener(CommentAdapter commentadapter, String id) {
    	adapter = commentadapter;
        this.userId = id;
    }

    @Override
    public final void onClick(View v) {
        if (this.userId != null) {
            Intent intent = new Intent(CommentAdapter.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.userId);
            CommentAdapter.activity.launchWithTitleOrPic(intent, CommentAdapter.activity.subtitle, CommentAdapter.activity.pictureId);
        }
    }
}

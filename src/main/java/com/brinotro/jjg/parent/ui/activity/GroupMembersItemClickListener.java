package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.User;

final class GroupMembersItemClickListener implements AdapterView.OnItemClickListener {
    final GroupMembersActivity activity;


    GroupMembersItemClickListener(GroupMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions at or past count + 1 are the footer. Tapping it loads the next page and updates
        // the title count instead of opening a profile.
        if (position >= this.activity.memberAdapter.getCount() + 1) {
            GroupMembersActivity.loadNextPage(this.activity);
            GroupMembersActivity.updateTitle(this.activity);
            return;
        }
        User user = (User) this.activity.listView.getItemAtPosition(position);
        // Null items are ignored; a user opens UserProfileActivity keyed by num.
        if (user != null) {
            Intent intent = new Intent(this.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", user.num);
            this.activity.launchWithTitle(intent, this.activity.subtitle);
        }
    }
}

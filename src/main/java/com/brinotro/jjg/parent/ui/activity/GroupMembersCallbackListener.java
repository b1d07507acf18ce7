/*
 * ActionCallback for the members screen. onStop loads the next page of members, while onStart does
 * nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class GroupMembersCallbackListener implements ActionCallback {
    final GroupMembersActivity activity;

    GroupMembersCallbackListener(GroupMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        GroupMembersActivity.loadNextPage(this.activity);
    }

    @Override
    public final void onStart() {
    }
}

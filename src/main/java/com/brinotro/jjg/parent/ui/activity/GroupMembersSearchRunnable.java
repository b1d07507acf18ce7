/*
 * Runnable that sends the member search only if the search box still holds the term it was built
 * with.
 */
package com.brinotro.jjg.parent.ui.activity;

final class GroupMembersSearchRunnable implements Runnable {
    final GroupMembersActivity activity;

    final String prepareTerm;

    GroupMembersSearchRunnable(GroupMembersActivity activity, String str) {
        this.activity = activity;
        this.prepareTerm = str;
    }

    @Override
    public final void run() {
        // If the text has changed since this runnable was made, it does nothing, so only the
        // current term is sent.
        if (this.activity.searchEdit.getText().toString().trim().equals(this.prepareTerm)) {
            GroupMembersActivity.sendMemberRequest(this.activity, this.prepareTerm);
        }
    }
}

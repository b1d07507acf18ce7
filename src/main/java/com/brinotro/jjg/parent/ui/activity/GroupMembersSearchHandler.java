/*
 * Applies a member search result only if the search box still holds the same trimmed text. On
 * success the members are replaced and shown as search results; on failure the error goes to
 * sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupMembersSearchHandler implements ResultCallback {
    final GroupMembersActivity activity;
    final String text;
    final GroupRequest task;

    GroupMembersSearchHandler(GroupMembersActivity activity, String searchTerm, GroupRequest groupRequest) {
        this.activity = activity;
        this.text = searchTerm;
        this.task = groupRequest;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        // Stops an older reply from overwriting a newer query. For example, a reply for "an" that
        // arrives after the box reads "ann" is dropped, with no error shown.
        if (this.activity.searchEdit.getText().toString().trim().equals(text)) {
            if (resultCode == 0) {
                this.activity.members = this.task.getMembers();
                this.activity.memberAdapter.setSearchResults(this.activity.members);
                return;
            }
            this.activity.sendRequest(resultCode, e, -1);
        }
    }
}

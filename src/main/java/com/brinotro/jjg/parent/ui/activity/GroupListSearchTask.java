/*
 * Background search for GroupListActivity. It fetches groups matching its keyword into
 * filteredGroups, or, when filteredGroups is already set, only refreshes their status with the
 * current filter type and value.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class GroupListSearchTask extends BackgroundTask {
    final GroupListActivity activity;

    final String keyword;

    GroupListSearchTask(GroupListActivity activity, String str) {
        this.activity = activity;
        this.keyword = str;
    }

    @Override
    public final void execute(Bundle resultBundle) {
        // A null list means no results are held for this search, so the request runs.
        // GroupListCallbackHandler.onQuery nulls it before its own fetch.
        if (this.activity.filteredGroups == null) {
            GroupRequest request = GroupRequest.searchGroups(this.keyword);
            request.execute((Bundle) null);
            this.activity.filteredGroups = request.getResultGroups();
            return;
        }
        GroupListActivity.updateGroupStatus(this.activity.filteredGroups, this.activity.filterType, this.activity.filterValue);
    }
}

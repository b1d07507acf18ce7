/*
 * Background load for the group list. It runs the list-groups request, reads the visible groups
 * from JgroupDao into activity.groups, then fills or updates pendingGroups.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class GroupListLoadTask extends BackgroundTask {
    final GroupListActivity activity;

    GroupListLoadTask(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle resultBundle) {
        // The request runs before the DAO read, so groups is read only after it finishes.
        GroupRequest.listGroups().execute((Bundle) null);
        this.activity.groups = JgroupDao.findVisibleGroups();
        // Suggestions are fetched only while pendingGroups is null. An existing list is instead
        // re-marked through updateGroupStatus with the current filter type and value.
        if (this.activity.pendingGroups == null) {
            GroupRequest request = GroupRequest.suggestions();
            request.execute((Bundle) null);
            this.activity.pendingGroups = request.getResultGroups();
            return;
        }
        GroupListActivity.updateGroupStatus(this.activity.pendingGroups, this.activity.filterType, this.activity.filterValue);
    }
}

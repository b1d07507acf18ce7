/*
 * Background load of group members. When the activity already holds the group's members, it builds
 * the list from UserDao with admins first; otherwise it requests one page through
 * GroupRequest.listMembers and takes the total from that request.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class GroupMembersLoadTask extends BackgroundTask {
    final GroupMembersActivity activity;

    final int index;
    final int offset;

    GroupMembersLoadTask(GroupMembersActivity activity, int index) {
        this.activity = activity;
        this.index = index;
        // The offset is always 0, so only index selects the page.
        this.offset = 0;
    }

    @Override
    public final void execute(Bundle resultBundle) {
        if (this.activity.isMembersLoaded()) {
            // Runs before group.members is read, so the lookup sees the list after
            // removeSelfFromMembers.
            this.activity.removeSelfFromMembers();
            this.activity.members = UserDao.getUsersByNums(this.activity.group.members);
            // Admins are inserted at index 0 to lead the list, and the total counts them.
            this.activity.members.addAll(0, this.activity.buildAdminList());
            this.activity.total = this.activity.members.size();
            return;
        }
        GroupRequest request = GroupRequest.listMembers(this.activity.group.num, index, offset);
        request.execute((Bundle) null);
        this.activity.members = request.getMembers();
        this.activity.total = request.memberTotal;
    }
}

/*
 * Fetches the joiners for activity.groupId and stores the request's results in activity.joiners,
 * which WaitingLoadCallback shows.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class WaitingLoadTask extends BackgroundTask {
    private final WaitingActivity activity;

    WaitingLoadTask(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle data) {
        GroupMembershipRequest request = GroupMembershipRequest.fetchJoiners(activity.groupId);
        request.execute(data);
        activity.joiners = request.getResults();
    }
}

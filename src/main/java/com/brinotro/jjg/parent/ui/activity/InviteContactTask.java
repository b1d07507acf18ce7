/*
 * Background job that sends one group invitation for InviteContactListActivity. groupId is read
 * from the activity when execute runs, not at construction.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

import java.util.List;

/**
 * Sends the invitation for groupId with no bundle. The lists are kept by reference, so changes
 * made before execute runs are sent.
 */
class InviteContactTask extends BackgroundTask {
    private final InviteContactListActivity activity;

    private List contacts;
    private List selectedIds;

    public InviteContactTask(InviteContactListActivity activity, List contacts, List selectedIds) {
        this.activity = activity;
        this.contacts = contacts;
        this.selectedIds = selectedIds;
    }

    @Override
    public final void execute(Bundle data) {
        // The request is built and executed in one step with a null bundle. The data argument of
        // execute is not passed on.
        GroupMembershipRequest.invite(activity.groupId, contacts, selectedIds).execute((Bundle) null);

    }
}

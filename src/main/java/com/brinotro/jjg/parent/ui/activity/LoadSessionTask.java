/*
 * Background task that looks up users for a session id and fills the activity's allUsers with the
 * results. It builds the request, waits one second, checks for cancellation, then posts
 * ShowViewRunnable to the UI thread. After that it runs the request if it has not already
 * finished. cancel() stops a request still in flight before cancelling the task itself.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;

final class LoadSessionTask extends BackgroundTask {
    final ContactSelectActivity activity;
    private GroupMembershipRequest session;
    private String sessionId;
    /**
     * Callback object bound to this task; it is built when the task is built.
     */
    public ResultCallback callback = new ContactSelectCallback(this);

    public LoadSessionTask(ContactSelectActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute(Bundle userData) throws InterruptedException {
        // Cleared first so that a cancel() during the lookup sees null and leaves the request
        // alone.
        this.session = null;
        this.session = GroupMembershipRequest.searchUsers(this.sessionId);
        // One-second pause before the cancellation check; an interrupt during it ends execute with
        // InterruptedException.
        Thread.sleep(1000);
        this.checkCancelled();
        this.activity.runOnUiThread(new ShowViewRunnable(this));
        if (!this.session.isFinished()) {
            this.session.execute((Bundle) null);
            // allUsers is replaced only when it already exists; a null list stays null. The old
            // list is emptied before the results take its place.
            if (this.activity.allUsers != null) {
                this.activity.allUsers.clear();
                this.activity.allUsers = this.session.getResults();
            }
        } else {
            this.checkCancelled();
        }
    }

    @Override
    public final void cancel() {
        // Only a request that exists and has not finished is cancelled; super.cancel() runs in
        // every case.
        if ((this.session != null) && (!this.session.isFinished())) {
            this.session.cancel();
        }
        super.cancel();
    }
}

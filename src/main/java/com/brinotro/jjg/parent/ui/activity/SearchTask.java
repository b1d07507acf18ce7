/*
 * Searches users for the contact picker on a background thread and shows the results. execute
 * waits one second, then shows the progress bar in place of the clear button, runs the search
 * request and replaces allContacts with its results. cancel also cancels the request. The callback
 * restores the progress bar and clear button and shows class members or an error.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;

final class SearchTask extends BackgroundTask {
    final InviteContactListActivity activity;
    private String query;
    private GroupMembershipRequest request;

    public SearchTask(InviteContactListActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void execute(Bundle args) throws InterruptedException {
        // The request is created here, so cancel can reach it only once execute has begun.
        request = GroupMembershipRequest.searchUsers(query);
        // The one-second pause comes before the cancellation check, so a search cancelled in that
        // second reaches checkCancelled before the progress bar is shown or the request runs.
        Thread.sleep(1000);
        checkCancelled();
        // View changes must run on the UI thread, so they are posted rather than made here.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.clearButton.setVisibility(View.GONE);
            }
        });
        if (!request.isFinished()) {
            request.execute(null);
            // Results are stored only when allContacts is non-null; a null list stays null.
            if (activity.allContacts != null) {
                activity.allContacts.clear();
                activity.allContacts = request.getResults();
            }
        } else {
            checkCancelled();
        }
    }

    @Override
    public void cancel() {
        // Before execute has created the request, only the task itself is cancelled.
        if (request != null) {
            request.cancel();
        }
        super.cancel();
    }

    public ResultCallback callback = new ResultCallback() {

        @Override
        public void onResult(int resultCode, ErrorCodeException ex, Bundle data) {

            // The progress bar and clear button are restored after every branch, undoing the swap
            // made in execute.
            activity.dismissDialog();
            if (resultCode == 0) {
                InviteContactListActivity.showClassMembers(activity);
                if (activity.contactAdapter.getCount() == 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }
            } else if (resultCode != 50000) {
                // Codes other than 0 and 50000 go to sendRequest; 50000 is passed over without it.
                activity.sendRequest(resultCode, ex, -1);
            }

            activity.progressBar.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    };

}

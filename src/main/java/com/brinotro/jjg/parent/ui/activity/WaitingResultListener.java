/*
 * Handles the result of a request started from WaitingActivity by first dismissing the activity's
 * dialog. On errorCode 0 it removes the selected user from the adapter; otherwise it passes the
 * error back to the activity. It then shows the no-waiting-people hint when no entries remain, and
 * hides it otherwise.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class WaitingResultListener implements ResultCallback {

    final WaitingActivity activity;

    WaitingResultListener(WaitingActivity waitingactivity) {
        activity = waitingactivity;
    }

    @Override
    public final void onResult(int errorCode, ErrorCodeException exception, Bundle data) {
        activity.dismissDialog();

        if (errorCode == 0) {
        	activity.adapter.removeUser(activity.selectedUser);
        } else {
            activity.sendRequest(errorCode, exception, -1);
        }
        
        if (activity.adapter == null || activity.adapter.getCount() == 0) {
        	activity.emptyHint.setVisibility(View.VISIBLE);
        	activity.emptyHint.setText(R.string.no_waiting_people);
        }else{
        	activity.emptyHint.setVisibility(View.GONE);
        }
    }
    
}

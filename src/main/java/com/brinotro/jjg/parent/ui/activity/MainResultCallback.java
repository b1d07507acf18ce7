/*
 * Main activity's result callback: on success (callType 0) it refreshes account state, resets the
 * session and loads the school cover; any other call type is passed to sendRequest with its
 * exception.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MainResultCallback implements ResultCallback {
    
    MainResultCallback(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onResult(int callType, ErrorCodeException e, Bundle data) {
        if (callType == 0) {
            activity.updateAccountState();
            MainActivity.resetSession();
            
            
            // Runs after the session reset, so the cover loads with the refreshed account state.
            activity.loadSchoolCover();
        } else {
            activity.sendRequest(callType, e);
        }
    }
}

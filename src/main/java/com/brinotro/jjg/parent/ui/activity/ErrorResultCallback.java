/*
 * Result callback for MainActivity that ignores a callType of 0 and forwards every other call
 * type, with its exception, to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ErrorResultCallback implements ResultCallback {
    
    ErrorResultCallback(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onResult(int callType, ErrorCodeException e, Bundle data) {
        // Unlike the main result callback, nothing runs on callType 0.
        if (callType != 0) {
            activity.sendRequest(callType, e);
        }
    }
}

/*
 * Result callback that reloads the fragment's sessions on a zero result code. On any other code it
 * passes the code and exception to sendRequest and hides the loading view; the loading flags are
 * left untouched.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ResultCallbackRefresh implements ResultCallback {
    final ChatSessionFragment fragment;

    ResultCallbackRefresh(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        if (resultCode == 0) {
            fragment.loadSessions();
        } else {
            fragment.sendRequest(resultCode, exception);
            fragment.loadingView.hide();
        }
    }
}

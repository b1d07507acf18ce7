/*
 * Result callback for a session page load. Success marks that no more sessions remain and reloads
 * the list; failure reports through sendRequest and hides the loading view.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ResultCallbackWithReset implements ResultCallback {
    final ChatSessionFragment fragment;

    ResultCallbackWithReset(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        if (resultCode == 0) {
            fragment.hasMoreSessions = false;
            fragment.loadSessions();
        } else {
            fragment.sendRequest(resultCode, exception);
            fragment.loadingView.hide();
        }
        // This runs after both branches, so the flag is reset whether loadSessions or sendRequest
        // ran.
        fragment.sessionsLoading = false;
    }
}

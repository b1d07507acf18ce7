/*
 * Ends a dark search-bar query when its request returns: hides the progress view, shows the clear
 * button and calls finishQuery. The callback and query are only read into locals, as
 * SearchBarDarkCallback declares no methods.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SearchBarDarkResultListener implements ResultCallback {
    final SearchBarDark darkSearchBar;

    SearchBarDarkResultListener(SearchBarDark darkSearchBar1) {
        this.darkSearchBar = darkSearchBar1;
    }

    public final void onResult(int code, ErrorCodeException error, Bundle data) {
        if (this.darkSearchBar.callback != null) {
            SearchBarDarkCallback callback = this.darkSearchBar.callback;
            String query = this.darkSearchBar.query;
        }
        this.darkSearchBar.progressView.setVisibility(View.GONE);
        // Shown after any result, success or error, since code is not checked.
        this.darkSearchBar.clearButton.setVisibility(View.VISIBLE);
        this.darkSearchBar.finishQuery();
    }
}

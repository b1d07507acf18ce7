/*
 * Ends a search-bar query when its request returns: passes code, error and query to the callback
 * if set, then hides the progress view, shows the clear button and calls finishQuery.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SearchBarResultListener implements ResultCallback {
    final SearchBar searchBar;

    SearchBarResultListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    public final void onResult(int code, ErrorCodeException error, Bundle data) {
        if (this.searchBar.callback != null) {
            // The query is read from the bar when the result arrives, so it is the value stored
            // then.
            this.searchBar.callback.onResult(code, error, this.searchBar.query);
        }
        this.searchBar.progressView.setVisibility(View.GONE);
        this.searchBar.clearButton.setVisibility(View.VISIBLE);
        this.searchBar.finishQuery();
    }
}

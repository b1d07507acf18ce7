/*
 * Hides the search state: calls onClear first, then hides the progress and clear views and calls
 * finishQuery. callback must be set, as it is not null-checked.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class SearchBarHideRunnable implements Runnable {
    final SearchBar searchBar;

    SearchBarHideRunnable(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    public final void run() {
        searchBar.callback.onClear();
        searchBar.progressView.setVisibility(View.GONE);
        searchBar.clearButton.setVisibility(View.GONE);
        searchBar.finishQuery();
    }
}

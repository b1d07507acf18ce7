package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class SearchBarDarkHideRunnable implements Runnable {
    final SearchBarDark darkSearchBar;

    SearchBarDarkHideRunnable(SearchBarDark darkSearchBar) {
        this.darkSearchBar = darkSearchBar;
    }
    
    /**
     * Hides the progress view and clear button, then calls finishQuery, the same ending as a
     * finished result.
     */
    public final void run() {
        SearchBarDarkCallback callback = this.darkSearchBar.callback;
        
        this.darkSearchBar.progressView.setVisibility(View.GONE);
        this.darkSearchBar.clearButton.setVisibility(View.GONE);
        this.darkSearchBar.finishQuery();
    }
}

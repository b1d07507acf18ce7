package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class SearchBarDarkClearListener implements View.OnClickListener {
    final SearchBarDark darkSearchBar;

    SearchBarDarkClearListener(SearchBarDark darkSearchBar) {
        this.darkSearchBar = darkSearchBar;
    }
    
    public final void onClick(View v) {
        this.darkSearchBar.input.setText("");
        // Clears the text and stored query together, then calls resetSearch, as the text watcher
        // does for empty input.
        this.darkSearchBar.query = "";
        this.darkSearchBar.resetSearch();
    }
}

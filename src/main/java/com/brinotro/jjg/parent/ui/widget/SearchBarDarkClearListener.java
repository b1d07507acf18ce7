package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class SearchBarDarkClearListener implements View.OnClickListener {
    final SearchBarDark darkSearchBar;

    SearchBarDarkClearListener(SearchBarDark darkSearchBar) {
        this.darkSearchBar = darkSearchBar;
    }
    
    public final void onClick(View v) {
        this.darkSearchBar.input.setText("");
        // Clears the text and stored query together, then calls access$1000, as the text watcher
        // does for empty input.
        this.darkSearchBar.query = "";
        SearchBarDark.access$1000(this.darkSearchBar);
    }
}

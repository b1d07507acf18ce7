/*
 * Clear button: empties the input text and the stored query, then resets the search.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class SearchBarClearListener implements View.OnClickListener {
    final SearchBar searchBar;

    SearchBarClearListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    public final void onClick(View v) {
        searchBar.input.setText("");
        searchBar.query = "";
        searchBar.resetSearch();
    }
}

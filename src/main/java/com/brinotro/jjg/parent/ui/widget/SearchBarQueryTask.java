/*
 * Background task that hands the query captured at construction to the bar callback's onQuery;
 * with no callback set, execute does nothing.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;

final class SearchBarQueryTask extends BackgroundTask {
    final SearchBar searchBar;
    private String query;

    public SearchBarQueryTask(SearchBar searchBar, String query) {
        this.searchBar = searchBar;
        this.query = query;
    }

    @Override
    public void execute(Bundle paras) {
        if (this.searchBar.callback != null) {
            this.searchBar.callback.onQuery(this.query);
        }
    }
}

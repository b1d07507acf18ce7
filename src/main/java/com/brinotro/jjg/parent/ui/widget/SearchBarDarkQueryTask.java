/*
 * Background task holding the dark search bar and the query given at construction; execute reads
 * the bar's callback and that query into locals only when the callback is set.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;

final class SearchBarDarkQueryTask extends BackgroundTask {
    final SearchBarDark darkSearchBar;
    private String query;
    
    public SearchBarDarkQueryTask(SearchBarDark darkSearchBar, String query) {
        this.darkSearchBar = darkSearchBar;
        this.query = query;
    }
    
    @Override
    public void execute(Bundle paras) {
        if (this.darkSearchBar.callback != null) {
            SearchBarDarkCallback callback = this.darkSearchBar.callback;
            String query = this.query;
        }
    }
}

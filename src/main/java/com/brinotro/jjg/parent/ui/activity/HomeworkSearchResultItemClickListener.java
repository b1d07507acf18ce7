/*
 * Opens a homework detail screen for a tapped search result, or asks for the next page when the
 * row after the items is tapped.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.util.AccessChecker;

class HomeworkSearchResultItemClickListener implements AdapterView.OnItemClickListener {
    private final HomeworkSearchResultActivity activity;

    HomeworkSearchResultItemClickListener(final HomeworkSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
        // With n adapter items, position n+1 is the load-more row; with 10 items, position 11
        // triggers loadResults().
        if (position == activity.adapter.getCount() + 1) {
            activity.loadResults();
        } else {
            final Homework item = (Homework) activity.listView.getItemAtPosition(position);
            // Rows that map to no item are ignored.
            if (item == null) {
                return;
            }

            // Unsupported homework shows a notice instead of opening details; the detail screen
            // receives the item id as a string extra.
            if (!item.isSupported()) {
                AccessChecker.showUnsupported(activity, false);
            } else {
                final Intent intent = new Intent(activity, HomeworkDetailActivity.class);
                intent.putExtra("com.brinotro.jjg.parent.String", item.id);
                activity.startActivity(intent);
            }
        }
    }
}

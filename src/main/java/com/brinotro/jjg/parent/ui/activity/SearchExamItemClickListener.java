/*
 * Opens the tapped exam if it is supported, or shows the unsupported notice otherwise.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.util.AccessChecker;

final class SearchExamItemClickListener implements AdapterView.OnItemClickListener {
    final SearchExamActivity activity;

    SearchExamItemClickListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The first and last list positions are skipped, and position minus one gives the adapter
        // index: position 1 opens item 0.
        if (position != 0 && position < this.activity.listView.getCount() - 1) {
            Test subject = (Test) this.activity.examAdapter.getItem(position - 1);
            // A null item is ignored.
            if (subject != null) {
                if (subject.isSupported()) {
                    SearchExamActivity.openTest(this.activity, subject);
                } else {
                    AccessChecker.showUnsupported(this.activity, false);
                }
            }
        }
    }
}

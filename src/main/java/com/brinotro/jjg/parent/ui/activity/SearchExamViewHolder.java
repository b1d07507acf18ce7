/*
 * Caches a row's title view so recycled rows in SearchExamAdapter skip the lookup.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.widget.TextView;

final class SearchExamViewHolder {
    final SearchExamAdapter adapter;
    public TextView titleView;

    SearchExamViewHolder(SearchExamAdapter adapter) {
        this.adapter = adapter;
    }

}

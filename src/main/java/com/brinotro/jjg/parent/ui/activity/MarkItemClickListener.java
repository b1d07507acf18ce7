/*
 * Opens the chart for a tapped mark through StudentMarkInfoActivity.openChart.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.MarkItem;

final class MarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    MarkItemClickListener(StudentMarkInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the list header and is ignored; other positions shift down by one, so
        // position 2 opens adapter item 1, and a null item is skipped.
        if(i <= 0)
            return;
        MarkItem markitem = (MarkItem)this.activity.adapter.getItem(i - 1);
        if(markitem != null)
            StudentMarkInfoActivity.openChart(this.activity, markitem);
    }

    final StudentMarkInfoActivity activity;
}

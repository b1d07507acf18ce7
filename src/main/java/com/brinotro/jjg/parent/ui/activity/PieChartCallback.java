/*
 * Result side of PieChartLoader. Unless the task was cancelled, it builds a pie chart from the
 * activity's title2, labels and sliceValues, replaces the chart in the container and dismisses the
 * progress dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.chart.ChartView;
import com.brinotro.chart.PieChartBuilder;
import com.brinotro.chart.model.PieChartData;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PieChartCallback implements ResultCallback {
    final PieChartLoader owner;

    PieChartCallback(PieChartLoader host) {
        this.owner = host;
    }

    @Override
    public final void onResult(int state, ErrorCodeException error, Bundle extras) {
        // state and error are not examined and nothing is null-checked. The chart is built from
        // whatever sliceValues holds, which the loader does not rewrite when it finds no marks.
        if (!owner.isCancelled()) {
            PieChartData chartModel = new PieChartBuilder().build(
                    owner.activity.title2,
                    owner.activity.labels,
                    owner.activity.sliceValues
            );
            owner.activity.chart = new ChartView(owner.activity, chartModel);
            // The chart of an earlier resume is replaced, not stacked.
            owner.activity.chartContainer.removeAllViews();
            owner.activity.chartContainer.addView(owner.activity.chart);
            owner.activity.dismissDialog();
        }
    }
}

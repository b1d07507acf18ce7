/*
 * Result side of LineChartLoader. Unless the loader was cancelled, it builds a line chart from the
 * fields the loader filled on ChartLineActivity, puts it in the chart container and dismisses the
 * progress dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.chart.ChartView;
import com.brinotro.chart.LineChartBuilder;
import com.brinotro.chart.model.LineChartData;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class LineChartCallback implements ResultCallback {
    final LineChartLoader owner;

    LineChartCallback(LineChartLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void onResult(int state, ErrorCodeException error, Bundle context) {
        // state and error are not examined. A cancelled loader leaves the dialog showing.
        if (!owner.isCancelled()) {
            // values is assigned only when marks were found. If any of the three fields is null,
            // no chart is built and only the dialog is dismissed.
            if (owner.activity.scores != null
                    && owner.activity.colors != null
                    && owner.activity.values != null) {
                LineChartData chartModel = new LineChartBuilder().build(
                        owner.activity.maxScore,
                        owner.activity.subtitle2,
                        owner.activity.scores,
                        owner.activity.colors,
                        owner.activity.values
                );
                owner.activity.chart = new ChartView(owner.activity, chartModel);
                // The chart of an earlier resume is replaced, not stacked.
                owner.activity.chartContainer.removeAllViews();
                owner.activity.chartContainer.addView(owner.activity.chart);
            }
            owner.activity.dismissDialog();
        }
    }
}

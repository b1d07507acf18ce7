package com.brinotro.chart;

import com.brinotro.chart.model.LineChartData;

import java.util.List;

/**
 * Stand-in for the chart library's line chart builder.
 */
public final class LineChartBuilder {

	public LineChartData build(float max, String title, List labels, List colors, double[] values) {
		return new LineChartData(max, title, labels, colors, values);
	}
}

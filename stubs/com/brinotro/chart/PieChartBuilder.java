package com.brinotro.chart;

import com.brinotro.chart.model.PieChartData;

import java.util.List;

/**
 * Stand-in for the chart library's pie chart builder.
 */
public final class PieChartBuilder {

	public PieChartData build(String title, List labels, double[] values) {
		return new PieChartData(title, labels, values);
	}
}

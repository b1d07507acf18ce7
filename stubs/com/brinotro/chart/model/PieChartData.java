package com.brinotro.chart.model;

import java.util.List;

/**
 * Stand-in for the chart library's pie data: one slice per label, sized by its value.
 */
public final class PieChartData {
	public final String title;
	public final List labels;
	public final double[] values;

	public PieChartData(String title, List labels, double[] values) {
		this.title = title;
		this.labels = labels;
		this.values = values;
	}
}

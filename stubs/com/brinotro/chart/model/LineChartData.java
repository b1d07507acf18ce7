package com.brinotro.chart.model;

import java.util.List;

/**
 * Stand-in for the chart library's line data: one value per label, drawn on a 0..max scale.
 */
public final class LineChartData {
	public final float max;
	public final String title;
	public final List labels;
	public final List colors;
	public final double[] values;

	public LineChartData(float max, String title, List labels, List colors, double[] values) {
		this.max = max;
		this.title = title;
		this.labels = labels;
		this.colors = colors;
		this.values = values;
	}
}

package com.brinotro.chart;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the chart library (not served): the View type the screens keep their chart in.
 */
public abstract class Chart extends View {

	protected Chart(Context context) {
		super(context);
	}
}

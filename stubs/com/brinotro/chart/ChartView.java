package com.brinotro.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brinotro.chart.model.LineChartData;
import com.brinotro.chart.model.PieChartData;

/**
 * Stand-in for the chart library's view: draws the line or pie data it is given, with its title
 * and labels.
 */
public final class ChartView extends Chart {
	private static final int[] SLICE_COLORS = { 0xFF2E7D32, 0xFF1565C0, 0xFFF9A825, 0xFFEF6C00, 0xFFC62828 };

	private final LineChartData line;
	private final PieChartData pie;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, LineChartData data) {
		super(context);
		line = data;
		pie = null;
	}

	public ChartView(Context context, PieChartData data) {
		super(context);
		line = null;
		pie = data;
	}

	/**
	 * The height spec is ignored: the height is three quarters of the given width, at least 200,
	 * so a width of 720 gives 540 and a width of 200 gives 200.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(width, Math.max(width * 3 / 4, 200));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = getHeight() / 20f;
		paint.setTextSize(text);
		paint.setColor(Color.DKGRAY);
		String title = line != null ? line.title : pie.title;
		if (title != null) {
			canvas.drawText(title, text, text * 1.5f, paint);
		}
		if (line != null) {
			drawLine(canvas, text);
		} else {
			drawPie(canvas, text);
		}
	}

	private void drawLine(Canvas canvas, float text) {
		float left = text * 3, top = text * 3, right = getWidth() - text, bottom = getHeight() - text * 2;
		paint.setStrokeWidth(2);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawText(String.valueOf((int) line.max), 0, top + text, paint);
		int n = line.values.length;
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		float lastX = 0, lastY = 0, labelEnd = 0;
		for (int i = 0; i < n; i++) {
			float x = left + step * i;
			float y = bottom - (float) (line.values[i] / (line.max > 0 ? line.max : 1)) * (bottom - top);
			// line.colors is never read; every point and segment is drawn in this one blue.
			paint.setColor(0xFF1565C0);
			canvas.drawCircle(x, y, text / 4, paint);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			if (line.labels != null && i < line.labels.size()) {
				// centred under its point, inside the view; skipped where it would overlap the last one drawn
				String label = String.valueOf(line.labels.get(i));
				float width = paint.measureText(label);
				float labelX = Math.max(0, Math.min(x - width / 2, getWidth() - width));
				if (labelX >= labelEnd) {
					canvas.drawText(label, labelX, bottom + text, paint);
					labelEnd = labelX + width + text / 2;
				}
			}
			lastX = x;
			lastY = y;
		}
	}

	private void drawPie(Canvas canvas, float text) {
		double total = 0;
		for (double v : pie.values) {
			total += v;
		}
		float size = Math.min(getWidth() / 2f, getHeight() - text * 3);
		RectF oval = new RectF(text, text * 2, text + size, text * 2 + size);
		float start = -90;
		for (int i = 0; i < pie.values.length; i++) {
			paint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
			float sweep = total > 0 ? (float) (pie.values[i] * 360 / total) : 0;
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
			float y = text * 3 + i * text * 1.5f;
			canvas.drawRect(size + text * 2, y - text, size + text * 3, y, paint);
			paint.setColor(Color.DKGRAY);
			String label = pie.labels != null && i < pie.labels.size() ? String.valueOf(pie.labels.get(i)) : "";
			canvas.drawText(label + " " + (int) pie.values[i], size + text * 3.5f, y, paint);
		}
	}
}

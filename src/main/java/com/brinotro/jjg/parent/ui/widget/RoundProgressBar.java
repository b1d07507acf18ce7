/*
 * Draws a grey ring, a blue arc from the top clockwise over it for the share done, and the
 * percentage in the centre, all scaled from the smaller side of the view on each draw. setProgress
 * clamps the value and asks for a redraw, and reset sets it back to 0.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress from 0 to 100: a grey ring, the done part drawn over it as an arc, and the
 * percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xffcccccc);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xff2f9be0);
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values are kept within 0 to 100.
     */
    public final void setProgress(int progress) {
        // E.g. 150 is stored as 100 and -5 as 0; postInvalidate may also be called off the UI
        // thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public final void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke width is a tenth of the smaller side.
        float stroke = size / 10f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring's outer edge stays inside the view: a side of
        // 200 gives stroke 20, radius 90 and an outer edge 100 from the centre.
        float radius = (size - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent, so 25 covers a
        // quarter turn.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);
        textPaint.setTextSize(size / 4f);
        // The text size is a quarter of the side, and the baseline is lowered by a third of it so
        // the digits sit near the vertical centre.
        canvas.drawText(progress + "%", cx, cy + textPaint.getTextSize() / 3f, textPaint);
    }
}

package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image under a crop square: everything outside a size x size square, horizontally centred and
 * offsetHeight from the top, is dimmed, and the square gets a white border.
 */
public class HighLightView extends ImageView {
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int offsetHeight;
    private int size;

    public HighLightView(Context context) {
        this(context, null);
    }

    public HighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public final void setOffsetHeight(int offsetHeight, int size) {
        this.offsetHeight = offsetHeight;
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int left = (w - size) / 2;
        int top = offsetHeight;
        int right = left + size;
        int bottom = top + size;
        canvas.drawRect(0, 0, w, top, dimPaint);
        canvas.drawRect(0, bottom, w, h, dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, w, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}

/*
 * Overlay view that dims everything around one rectangle and filters touches against it. show sets
 * the key, area and listener and makes the view visible. start turns on a pulse that onDraw keeps
 * alive by scheduling its own redraws, and hide or dismiss stop it. onTouchEvent tests each lifted
 * finger against the same area that onDraw leaves clear.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * First-use guide laid over a screen: it dims everything except one area {left, top, width,
 * height} and, once started, pulses a circle on that area. A tap on the area is passed to the
 * guide's click listener; other taps are swallowed.
 */
public class HandGuideView extends FrameLayout {
    private final Paint dimPaint = new Paint();
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String guideKey;
    /**
     * Offsets are in this view's coordinates. show keeps the caller's array itself, so later
     * changes to that array move the guide at the next draw.
     */
    private int[] area = new int[4];
    private View.OnClickListener guideListener;
    private boolean pulsing;

    public HandGuideView(Context context) {
        this(context, null);
    }

    public HandGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the dimming would never be drawn.
        setWillNotDraw(false);
        dimPaint.setColor(0x99000000);
        handPaint.setColor(0xccffffff);
        handPaint.setStyle(Paint.Style.STROKE);
        handPaint.setStrokeWidth(6);
        // Setting a click listener makes the overlay clickable, so taps outside the area are
        // consumed instead of reaching the views underneath.
        setOnClickListener(new HandGuideViewClickListener(this));
        // The guide stays hidden until show is called.
        setVisibility(GONE);
    }

    /**
     * Shows the guide named key around area; showing the guide already on screen again does
     * nothing.
     */
    public final void show(String key, int[] area, View.OnClickListener listener) {
        // key must not be null while the guide is showing, because equals is called on it.
        if (isShowing() && key.equals(guideKey)) {
            return;
        }
        guideKey = key;
        this.area = area;
        guideListener = listener;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Starts the pulse on the guided area.
     */
    public final void start() {
        // Has a visible effect only while the view is shown; onDraw then re-posts itself every 40
        // ms until pulsing is cleared.
        pulsing = true;
        invalidate();
    }

    public final boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public final void hide() {
        // Clearing pulsing ends the redraw loop. The key, area and listener are kept, so show can
        // bring the guide back.
        pulsing = false;
        setVisibility(GONE);
    }

    /**
     * Hides the guide for good: it forgets its guide and listener.
     */
    public final void dismiss() {
        hide();
        guideKey = null;
        guideListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four rectangles cover everything except the area: full-width strips above and below,
        // then the left and right pieces between them. For area {100, 200, 50, 40}, the clear hole
        // spans x 100 to 150 and y 200 to 240.
        int left = area[0];
        int top = area[1];
        int right = left + area[2];
        int bottom = top + area[3];
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, top, dimPaint);
        canvas.drawRect(0, bottom, w, h, dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, w, bottom, dimPaint);
        // A zero-sized area gets no circle and therefore no redraw loop.
        if (pulsing && area[2] > 0 && area[3] > 0) {
            // phase runs from 0 to just under 1 each second, so the radius grows from 0.6 to
            // almost 1.2 times half the larger side, then jumps back. For a 100x60 area that is 30
            // up to nearly 60.
            float phase = (SystemClock.uptimeMillis() % 1000) / 1000f;
            float radius = Math.max(area[2], area[3]) / 2f * (0.6f + 0.6f * phase);
            canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, handPaint);
            // This gives about 25 frames a second. The loop continues only while onDraw keeps
            // running with pulsing set.
            postInvalidateDelayed(40);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested; down and move events go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && guideListener != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The edges count as inside, so a lift at x = left + width still hits.
            if (x >= area[0] && x <= area[0] + area[2] && y >= area[1] && y <= area[1] + area[3]) {
                guideListener.onClick(this);
                return true;
            }
        }
        // Taps outside the area, or taps with no listener set, go to View's handling, which
        // consumes them because the view is clickable.
        return super.onTouchEvent(event);
    }
}

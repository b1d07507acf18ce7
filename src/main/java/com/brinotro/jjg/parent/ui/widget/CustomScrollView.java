/*
 * ScrollView that snaps between three resting positions, top, middle and bottom, spaced one third
 * of the layout height apart. A touch that travels more than dragThreshold pixels vertically moves
 * one step, and a shorter touch snaps back to the current position. snapToTop, snapToMiddle and
 * snapToBottom move it from code. Changes are reported to an IntSelectListener as 0, 1 or 2.
 * Calling setTopEnabled with false stops the view resting at the top but still reports each
 * attempt as 0.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Scroll distance between neighbouring positions, set in setLayoutParams. A 900 pixel height
     * puts the middle at 300 and the bottom at 600. A non-exact height such as MATCH_PARENT (-1)
     * gives 0.
     */
    private int snapOffset;
    private final int dragThreshold = 35;
    private IntSelectListener stateListener = null;
    // 0 = top, 1 = middle, 2 = bottom
    private int state = 1;
    private boolean topEnabled = true;
    private boolean interceptEnabled = true;

    /**
     * Y position where the current touch started; 0 means no start has been recorded.
     */
    private int touchStartY = 0;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final void setTopEnabled(boolean enabled) {
        topEnabled = enabled;
    }

    @Override
    public void setLayoutParams(
            ViewGroup.LayoutParams layoutParams) {
        snapOffset = layoutParams.height / 3;
        super.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After each layout the scroll position is reset to match state. Any unknown state value
        // is treated as bottom.
        super.onLayout(changed, l, t, r, b);

        int h = 0;
        switch (this.getState()) {
        case 0:
            break;
        case 1:
            h = snapOffset;
            break;
        case 2:
        default:
            h = snapOffset << 1;
            break;
        }
        scrollTo(0, h);
    }

    public final void setStateListener(final IntSelectListener listener) {
        stateListener = listener;
    }

    public final void snapToMiddle() {
        this.smoothScrollTo(0, snapOffset);
        state = 1;
        if (stateListener != null) {
            stateListener.onSelected(state);
        }
    }

    public final void snapToTop() {
        // The listener hears 0 even when the top is disabled and the view does not move.
        if (stateListener != null) {
            stateListener.onSelected(0);
        }

        if (topEnabled) {
            state = 0;
            this.smoothScrollTo(0, 0);
        }
    }

    public final void snapToBottom() {
        this.smoothScrollTo(0, snapOffset << 1);
        state = 2;
        if (stateListener != null) {
            stateListener.onSelected(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        // In the middle position with interception on, ScrollView decides whether to take the
        // gesture. At top or bottom the event goes straight to onTouchEvent and false is returned,
        // so children still receive it.
        if (interceptEnabled && state == 1) {
            result = super.onInterceptTouchEvent(event);
        } else if (state == 0 || state == 2) {
            onTouchEvent(event);
        }

        return result;
    }

    public final void setInterceptEnabled(boolean enabled){
        interceptEnabled = enabled;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int nextState = state;
        boolean result = true;

        int yValue = (int) event.getY();
        boolean forward;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = yValue;
            result = super.onTouchEvent(event);
            break;

        case MotionEvent.ACTION_UP:
            super.onTouchEvent(event);
            // An ACTION_UP with no recorded start (0) skips snapping entirely.
            if (touchStartY != 0) {
                forward = yValue > touchStartY;
                // Example: a touch starting at 400 and released at 450 moves 50 pixels down, which
                // is over 35, so from the middle the next state is top. A 20 pixel move keeps
                // nextState equal to state and snaps back.
                if (Math.abs(yValue - touchStartY) > dragThreshold) {
                    forward = yValue > touchStartY;
                    if (forward) {
                        switch (state) {
                        case 0:
                        case 1:
                            nextState = 0;
                            break;
                        case 2:
                        default:
                            nextState = 1;
                        }
                    } else {
                        switch (state) {
                        case 0:
                            nextState = 1;
                            break;

                        case 1:
                        case 2:
                            nextState = 2;
                            break;
                        default:
                            break;
                        }
                    }
                }

                // fallback to middle page when top is disabled
                if (!topEnabled && nextState == 0) {
                    if (stateListener != null) {
                        stateListener.onSelected(0);
                    }

                    nextState = 1;
                }

                switch (nextState) {
                case 2:
                    this.smoothScrollTo(0, snapOffset << 1);
                    break;

                case 1:
                    this.smoothScrollTo(0, snapOffset);
                    break;

                case 0:
                    this.smoothScrollTo(0, 0);
                    break;
                default:
                    break;
                }

                // state is reassigned and reported only when it changed and a listener is
                // registered. The scroll above runs either way.
                if (state != nextState && stateListener != null) {
                    state = nextState;
                    stateListener.onSelected(state);
                }

                touchStartY = 0;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // start tracking here when no ACTION_DOWN position was recorded
            if (touchStartY == 0) {
                touchStartY = yValue;
            }

            // With the top disabled, a downward or still drag from the middle is consumed without
            // scrolling, so it cannot scroll toward the top.
            if (!topEnabled && yValue >= touchStartY
                    && state == 1) {
                result = true;
            } else {
                result = super.onTouchEvent(event);
            }
            break;
        default:
            result = super.onTouchEvent(event);
        }

        return result;
    }
}

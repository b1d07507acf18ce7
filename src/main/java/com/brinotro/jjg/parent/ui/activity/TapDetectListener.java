/*
 * Tells taps from drags on a view in ChatSettingActivity and leaves member-panel editing mode only
 * on a tap. DOWN stores the start point, MOVE marks the gesture as moved once it goes 6 pixels or
 * more on either axis, and UP acts only if no move was seen. The three int fields carry this state
 * from one event to the next.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class TapDetectListener implements View.OnTouchListener {
    final ChatSettingActivity activity;
    private final int tapMode;
    private final int moveMode;

    /**
     * 1 once the current gesture has moved past the threshold, 0 otherwise; reset on DOWN and UP.
     */
    int moved;

    int downX;

    int downY;

    TapDetectListener(ChatSettingActivity activity) {
        this.activity = activity;
        this.tapMode = 0;
        this.moveMode = 1;
        this.moved = 0;
        this.downX = 0;
        this.downY = 0;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int curX = (int) motionEvent.getX();
                int curY = (int) motionEvent.getY();
                // Example: DOWN at (10, 10); MOVE to (15, 12) gives distances 5 and 2, still a
                // tap; MOVE to (16, 10) gives 6, so moved becomes 1.
                if ((Math.abs(curX - downX) >= 6)
                    || (Math.abs(curY - downY) >= 6)) {
                    moved = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((moved == 0) && (this.activity.memberPanel != null)) {
                    this.activity.memberPanel.exitEditing();
                }
                // Reset after UP so the next gesture starts clean even if no DOWN reaches this
                // listener.
                moved = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                moved = 0;
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                break;
            default:
                break;
        }
        // Events are never consumed, so the view keeps its own scrolling and clicks.
        return false;
    }
}

/*
 * Turns raw touches into ZoomImageView calls through a small state machine: ACTION_DOWN stores the
 * start point (STATE_DOWN), a second pointer stores the pinch distance (STATE_POINTER), moves drag
 * or zoom depending on the state, and ACTION_UP passes the final state to fixBounds and resets it
 * to STATE_NONE. saveStartPoint and savePinchDistance keep their values in the view, where drag
 * and zoom read them. Only the integer down point used for the jitter test is kept here.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drag and pinch zoom of a ZoomImageView, once initImage has run: one finger drags after moving
 * 6 px, a second finger pinches, and the finger going up snaps the edges back (fixBounds).
 */
public class ZoomTouchListener implements View.OnTouchListener {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_DOWN = 1;
    protected static final int STATE_POINTER = 2;

    protected final ZoomImageView view;
    protected int touchState = STATE_NONE;
    protected int downX = 0;
    protected int downY = 0;

    public ZoomTouchListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is compared unmasked, so ACTION_POINTER_2_DOWN matches only pointer index 1
        // going down; a third pointer or a lifted second pointer falls to default and leaves the
        // state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            // second pointer down
            case MotionEvent.ACTION_POINTER_2_DOWN:
                pointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                // The reset comes after touchUp, so fixBounds still sees the state the gesture
                // ended in.
                touchState = STATE_NONE;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture, its MOVE and UP events, coming to
        // this listener.
        return true;
    }

    protected final void touchDown(MotionEvent event) {
        touchState = STATE_DOWN;
        // Integer origin for the 6 px jitter test in touchMove.
        downX = (int) event.getX();
        downY = (int) event.getY();
        view.saveStartPoint(event);
    }

    protected final void pointerDown(MotionEvent event) {
        touchState = STATE_POINTER;
        view.savePinchDistance(event);
    }

    /**
     * Drags or zooms and returns true, except for a single finger that has moved under 6 px on
     * both axes: that counts as jitter and keeps long press and tap alive.
     */
    protected final boolean touchMove(MotionEvent event) {
        if (touchState == STATE_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example: down at (100,100) and a move to (104,103) stays under 6 on both axes, so
            // there is no drag and the result is false; a move to (100,107) has moved 7 on y, so
            // it drags. The state stays STATE_DOWN, so every later move compares against the same
            // origin.
            if ((Math.abs(x - downX) >= 6) || (Math.abs(y - downY) >= 6)) {
                // Once the finger has moved far enough to drag, a pending long press must not
                // fire.
                view.cancelLongPress();
                view.drag(event);
                return true;
            }
        } else if (touchState == STATE_POINTER) {
            view.cancelLongPress();
            view.zoom(event);
            return true;
        }
        return false;
    }

    protected final void touchUp() {
        view.fixBounds(touchState);
    }
}

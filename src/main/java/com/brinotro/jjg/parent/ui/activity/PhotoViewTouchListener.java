/*
 * Touch handler for the photo view that adds swipe navigation and a loading flag on top of
 * ZoomTouchListener's zoom handling. A one-finger press sets activity.loading, and a second finger
 * or a move that touchMove reports clears it. On release, a horizontal swipe of at least 150
 * pixels changes the photo when a list of more than one is shown. The return value tells Android
 * whether the event was consumed; it is false while loading is still set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.brinotro.jjg.parent.ui.widget.ZoomTouchListener;

public final class PhotoViewTouchListener extends ZoomTouchListener {

    final PhotoViewActivity activity;

    /**
     * Counts releases. It is reset after a one-finger release, and after a pinch it is reset on
     * the second release, which also sets the state to STATE_NONE.
     */
    private int tapCount = 0;

    public PhotoViewTouchListener(PhotoViewActivity activity) {
        super(activity.photoView);
        this.activity = activity;
        this.tapCount = 0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent Event) {
        switch (Event.getAction()) {
            // ACTION_DOWN.
            case 0:
                touchDown(Event);
                this.activity.loading = true;
                break;
            // second pointer down
            case 261:
                this.activity.loading = false;
                pointerDown(Event);
                break;
            // ACTION_UP. Example: down at x=100 and up at x=300 gives dx=200, at least 150, so the
            // previous photo is shown; up at x=0 gives -100 and no change.
            case 1:
                if ((this.touchState == STATE_DOWN) && (this.activity.hasPhotoList) && (this.activity.photoUrls != null) && (this.activity.photoUrls.size() > 1)) {
                    int dx = (int) Event.getX() - this.downX;
                    if (dx >= 150) {
                        PhotoViewActivity.showPreviousPhoto(this.activity);
                    } else if (dx <= -150) {
                        PhotoViewActivity.showNextPhoto(this.activity);
                    }
                }
                this.tapCount = (1 + this.tapCount);
                this.downX = 0;
                this.downY = 0;
                // A press with no second finger and no reported move leaves loading set, so the
                // flag is cleared and the event is not consumed.
                if (this.activity.loading) {
                    this.activity.loading = false;
                    return false;
                } else if (this.touchState == STATE_POINTER) {
                    if (this.tapCount > 1) {
                        touchUp();
                        this.touchState = STATE_NONE;
                        this.tapCount = 0;
                        break;
                    }
                } else if (this.touchState == STATE_DOWN) {
                    this.tapCount = 0;
                }
                touchUp();
                return true;
            // ACTION_MOVE.
            case 2:
                if (touchMove(Event)) {
                    this.activity.loading = false;
                }
                break;
            default:
                break;
        }

        if (this.activity.loading) {
            return false;
        }

        return true;
    }
}

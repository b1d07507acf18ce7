/*
 * Lets the user pull the timeline list upward once it is scrolled to its last row. The footer's
 * bottom margin grows with the finger, and releasing after more than 100 pixels of upward travel
 * loads more messages. A downward move, a cancel or a release restores the footer margin.
 * Returning false leaves the list's own touch handling in place.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表到底后上拉时移动底部布局
 */
final class BottomPullTouchListener implements View.OnTouchListener {
    BottomPullTouchListener(GroupTimelineActivity activity) {
		super();
		this.activity = activity;
		this.pressed = false;
	}

	final GroupTimelineActivity activity;

    private boolean pressed;

    private float downY;
    private float lastY;

    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // A pull is armed only when the last visible position reaches the last adapter
                // row; downY anchors the total travel and lastY the per-move delta.
                if (activity.listView.getLastVisiblePosition() >= activity.listView.getAdapter().getCount() - 1){
                    downY = event.getY();
                    lastY = downY;
                    pressed = true;
                }
                break;
            case MotionEvent.ACTION_UP :
                if (pressed) {
                    pressed = false;
                    float y = event.getY();
                    
                    // Y grows downward, so downY - y is the upward distance: for example, down at
                    // 800 and up at 650 gives 150, which loads more.
                    if (downY - y > 100) {
                        activity.loadMoreMessages();
                    }
                    
                    GroupTimelineActivity.restoreFooterMargin(activity);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (pressed) {
                    float newY = event.getY();
                    float delta = newY - lastY;
                    lastY = newY;
                    // Moving down cancels; moving up raises the bottom margin
                    if (delta > 0) {
                        pressed = false;
                        GroupTimelineActivity.restoreFooterMargin(activity);
                    } else {
                        if (activity.footerLoadMore != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.footerLoadMore
                                    .getLayoutParams();
                            // A negative bottomMargin on the activity means no starting margin is
                            // recorded yet, so the first upward move stores the footer's current
                            // one.
                            if (activity.bottomMargin < 0) {
                                activity.bottomMargin = params.bottomMargin;
                            }
                            // delta is negative when moving up, so -delta adds the step: a move
                            // from 700 to 690 raises the margin by 10.
                            params.bottomMargin = (int) (-delta) + params.bottomMargin;
                            activity.footerLoadMore.setLayoutParams(params);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL :
                if (pressed) {
                    pressed = false;
                    GroupTimelineActivity.restoreFooterMargin(activity);
                }
                break;
        }

        return false;
    }
}

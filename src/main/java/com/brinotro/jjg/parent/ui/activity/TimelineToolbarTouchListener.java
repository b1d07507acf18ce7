/*
 * Drives the group timeline's pull and bottom-bar gestures through state kept on
 * GroupTimelineActivity: pullStartY, the touchYHistory of raw Y samples and the pulling flag. A
 * down event seeds the start position, and each move records a sample and lets the activity handle
 * the pull. An up event ends the pull, restores the header cover, and compares the last two
 * samples to decide whether to hide or show the bottom bar.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks vertical drags on the timeline to show or hide the toolbar. Every event not consumed here
 * is passed on to BottomPullTouchListener.
 */
final class TimelineToolbarTouchListener implements View.OnTouchListener {
    public TimelineToolbarTouchListener(GroupTimelineActivity activity) {
    	super();
        this.activity = activity;
        // The delegate is created once per listener, and its return value is what this listener
        // returns for every event it does not consume itself.
        bottomPullListener = new BottomPullTouchListener(activity);
    }

    final GroupTimelineActivity activity;
    private BottomPullTouchListener bottomPullListener;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Start new gesture
            activity.pullStartY = (int)event.getY();
            break;

        case MotionEvent.ACTION_UP:
            // Finalize gesture
            GroupTimelineActivity.stopPulling(activity);
            // Reset to 0 so that a later move arriving without a down event re-seeds the start
            // position.
            activity.pullStartY = 0;
            
            // Restore bottom panel height
            if (activity.coverLayoutParams.height != activity.screenWidth / 2) {
            	// Restores the header cover to half the screen width, for example 540 px on a 1080
            	// px wide screen. setLayoutParams runs only when a pull left the height different.
            	activity.coverLayoutParams.height = activity.screenWidth / 2;
            	activity.headerCover.setLayoutParams(activity.coverLayoutParams);
            }

            // The direction needs at least two raw Y samples.
            if (activity.touchYHistory.size() < 2) {
                break;
            }
            
            // The last two recorded raw Y values give the direction at release. For example,
            // samples 800 then 780 give a diff of -20, which is an upward move.
            float lastY = ((Float) activity.touchYHistory.get(activity.touchYHistory.size() - 1)).floatValue();
            float secondLastY = ((Float) activity.touchYHistory.get(activity.touchYHistory.size() - 2)).floatValue();
            
            // No movement between the last two samples
            if (lastY == secondLastY) {
                break;
            }
            
            // A negative diff means the finger was moving up at release, which hides the toolbar.
            // A positive diff shows it. Both apply only to users who may post, who alone get the
            // bar.
            float diff = lastY - secondLastY;
            
            if (!activity.canPostNewMsg || Math.abs(diff) <= 0) {
                break;
            }

            
            // Each branch acts only when the bar is not already in the target state, so repeated
            // releases in the same direction change nothing.
            if (diff < 0 && (activity.bottomBar.getVisibility() == android.view.View.VISIBLE)) {
            	GroupTimelineActivity.hideBottomBar(activity);
            }
            if (diff > 0 && (activity.bottomBar.getVisibility() != android.view.View.VISIBLE)) {
            	GroupTimelineActivity.showBottomBar(activity);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Record the raw Y for the check on release
            activity.touchYHistory.add(Float.valueOf(event.getRawY()));
            // No down event recorded: start from here
            if (activity.pullStartY == 0) {
                // A pullStartY of 0 doubles as "unset", so a real down event at view Y 0 is also
                // re-seeded by the first move.
                activity.pullStartY = (int)event.getY();
            }
            // Let the activity react to the move; consume it if requested
            GroupTimelineActivity.handlePullMove(activity, event);
            // Returning true here also keeps this move from the bottom-pull listener.
            if (activity.pulling) {
                return true;
            }
            break;

        default:
            break;
        }

        return bottomPullListener.onTouch(v, event);
    }
}

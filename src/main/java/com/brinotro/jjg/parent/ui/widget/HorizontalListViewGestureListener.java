/*
 * Turns gestures detected on a HorizontalListView into scrolling and item callbacks, writing
 * straight into the list's fields. Down and fling go to the list's own handlers. Scrolling adds
 * the distance to scrollOffset and requests layout. Taps and long presses find the touched child
 * by its screen bounds, and report adapter positions as 1 + leftIndex + child index. Scroll-state
 * changes are sent to onScrollListener with a null view.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 
 * 检测手势
 * 
 */
final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final HorizontalListView listView;
	
	HorizontalListViewGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

    @Override
    final public boolean onDown(MotionEvent e) {
        // Whatever handleDown returns decides whether the detector keeps tracking this gesture.
        return listView.handleDown();
    }

    @Override
    final public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listView.onScrollListener != null) {
        	// The listener is passed null as its view, so it must not rely on that argument.
        	listView.onScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        return listView.handleFling(velocityX);
    }

    @Override
    final public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The update is made while holding the list's monitor, matching any code that synchronizes
        // on the same list object.
        synchronized (listView) {
        	// distanceX is positive when the finger moves left, so the offset grows as the content
        	// is dragged left.
        	listView.scrollOffset += (int) distanceX;
        }
        if (listView.onScrollListener != null) {
        	listView.onScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        listView.requestLayout();
        return true;
    }
    
    @Override
    final public boolean onSingleTapConfirmed(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // The first child whose bounds contain the tap wins; later overlapping children are not
        // checked.
        for (int i = 0, size = listView.getChildCount(); i < size; i++) {
        	View child = listView.getChildAt(i);
            if (containsPoint(child, x, y)) {
                if (listView.onItemClickListener != null) {
                	// Example: leftIndex 4 and the tapped child at index 2 give position 7, which
                	// is also used to fetch the item id.
                	listView.onItemClickListener.onItemClick(listView, child, 1 + listView.leftIndex + i, listView.adapter.getItemId(1 + listView.leftIndex + i));
                }
                
                if (listView.onItemSelectedListener != null) {
                	listView.onItemSelectedListener.onItemSelected(listView, child, 1 + listView.leftIndex + i, listView.adapter.getItemId(1 + listView.leftIndex
                            + i));
                }
                break;
            }
        }
        // onTapFinished runs whether or not a child was hit.
        listView.onTapFinished();
        return true;
    }

    @Override
    final public void onLongPress(MotionEvent e) {
        // Without a long-click listener, no hit test runs at all.
        if (listView.onItemLongClickListener != null) {
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            for (int i = 0, size = listView.getChildCount(); i < size; i++) {
            	View child = listView.getChildAt(i);
                if (containsPoint(child, x, y)) {
                	listView.onItemLongClickListener.onItemLongClick(listView, child, 1 + listView.leftIndex + i, listView.adapter.getItemId(i
                            + 1 + listView.leftIndex));
                    break;
                }
            }
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included: a view
     * at x 100 with width 50 accepts x from 100 through 150.
     */
    private static boolean containsPoint(View view, int x, int y) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int left = loc[0];
        int right = left + view.getWidth();
        int top = loc[1];
        int bottom = top + view.getHeight();
        return !(x < left || x > right || y < top || y > bottom);
    }
    
}

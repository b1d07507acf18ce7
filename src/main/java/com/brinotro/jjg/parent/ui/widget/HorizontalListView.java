/*
 * AdapterView that lays adapter views out left to right and scrolls them by an offset. Touches go
 * to a GestureDetector whose listener reaches handleDown and handleFling, and a fling drives a
 * Scroller. Each onLayout takes the target offset, drops children that moved past either edge into
 * a recycle queue, fills new children from the adapter on both sides, then positions them.
 * onLayout, reset and the fling setup all lock the view itself.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its items out side by side and scrolls horizontally, recycling the views that
 * leave the screen. Children hold the adapter positions leftIndex + 1 onwards.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    /** Adapter position of the view just left of the first child (-1 at the start). */
    int leftIndex = -1;
    /**
     * Adapter position of the next view to add on the right; the children hold positions leftIndex
     * + 1 up to rightIndex - 1.
     */
    private int rightIndex = 0;
    /**
     * Scroll offset applied at the last layout; onLayout moves the children by currentX -
     * scrollOffset.
     */
    private int currentX;
    /** The x offset to scroll to at the next layout. */
    int scrollOffset;
    /**
     * Largest allowed scroll offset. It stays MAX_VALUE until the last adapter item has been
     * added.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child relative to this view; it is zero or negative once the list has
     * scrolled.
     */
    private int displayOffset = 0;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Views taken off either edge, handed back to getView as convertView for whichever position is
     * filled next.
     */
    private final Queue<View> removedViews = new LinkedList<View>();
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    AbsListView.OnScrollListener onScrollListener;
    private boolean dataChanged = false;
    /**
     * Set by a fling and cleared once the Scroller finishes, so each fling reports
     * SCROLL_STATE_IDLE once from onLayout.
     */
    private boolean scrolling = false;
    /**
     * scrollOffset at the last ACTION_DOWN, compared at lift to detect a drag.
     */
    private int downOffset;
    private final HorizontalListViewDataObserver dataObserver = new HorizontalListViewDataObserver(this);

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Resets all scroll state and recreates the Scroller and GestureDetector; layout calls this
     * again when the data changes.
     */
    private synchronized void initView() {
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        currentX = 0;
        scrollOffset = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new HorizontalListViewGestureListener(this));
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Scroll state changes are reported with a null view.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Marks the data as changed, so the next layout rebuilds the children in place.
     */
    final void markDataChanged() {
        dataChanged = true;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    public final void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer leaves the old adapter before joining the new one, so only the current
        // adapter's changes reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // reset drops all children and scroll state, so a new adapter starts at its first item.
        reset();
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftIndex + 1;
    }

    final synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        // Views without LayoutParams get WRAP_CONTENT width and the full height.
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Passing true skips the layout request that addView would make, which matters because
        // this runs inside onLayout.
        addViewInLayout(child, viewPos, params, true);
        // AT_MOST with the list's own size lets each item be at most as wide and as tall as the
        // list.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Rebuilds from adapter position 0 but keeps the scroll position. Children are cleared and
        // the old offset becomes the target, so with currentX back at 0, dx equals minus that
        // offset. Items are then added until they pass the old offset plus the width, and all of
        // them are shifted left by that offset.
        if (dataChanged) {
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            scrollOffset = oldCurrentX;
            dataChanged = false;
        }
        // While a fling runs, each layout takes the Scroller's current x as the target.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }
        // Clamping to 0 and to maxX ends any fling that reaches an edge.
        if (scrollOffset <= 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        if (scrollOffset >= maxX) {
            scrollOffset = maxX;
            scroller.forceFinished(true);
        }

        // dx is how far the children move in this pass; scrolling from offset 100 to 160 gives dx
        // = -60, which moves the content left.
        int dx = currentX - scrollOffset;
        // Removal runs before filling so that the edge children fillList measures from are ones
        // that stay.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        // Recording the offset here makes the next layout move only by the new difference.
        currentX = scrollOffset;

        if (!scroller.isFinished()) {
            // Each pass while the Scroller is unfinished posts HorizontalListViewRelayoutRunnable
            // again; the IDLE report waits for the pass in which the Scroller has finished.
            post(new HorizontalListViewRelayoutRunnable(this));
        } else if (scrolling) {
            scrolling = false;
            reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private void fillList(final int dx) {
        int edge = 0;
        // With no children both edges start at 0, so an empty list fills rightwards from its left
        // border.
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        // Adds views until their right edge, after moving by dx, reaches the width or the adapter
        // runs out.
        while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
            View child = adapter.getView(rightIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightIndex == adapter.getCount() - 1) {
                // maxX becomes known only when the last item is added: its right edge in content
                // terms, currentX + rightEdge, minus the width. Five 100-wide items in a 320-wide
                // view at offset 0 give maxX = 180.
                maxX = currentX + rightEdge - getWidth();
            }
            // Content narrower than the view yields a negative value, which is clamped to 0 so the
            // list cannot scroll.
            if (maxX < 0) {
                maxX = 0;
            }
            rightIndex++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Adds views on the left while a gap would open at the left border; leftIndex -1 means
        // position 0 is already shown.
        while (leftEdge + dx > 0 && leftIndex >= 0) {
            View child = adapter.getView(leftIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftIndex--;
            // displayOffset moves left by each added width, so positionItems places the new view
            // before the old first child.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // A child whose right edge, after moving by dx, is at or left of 0 is fully hidden. Its
        // width is added to displayOffset so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A child that starts at or past the width is hidden on the right; rightIndex steps back
        // so that position is fetched again when scrolled back.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // Children are laid side by side from displayOffset, each at the top with its measured
            // height.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first and the gesture detector second, so item views and
        // scrolling both respond; handled is true if either used the event.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downOffset = scrollOffset;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollOffset != downOffset && scroller.isFinished()) {
            // A drag without a fling comes to rest as soon as the finger is lifted.
            reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        return handled;
    }

    private void reportScrollState(int state) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(null, state);
        }
    }

    final boolean handleFling(float velocityX) {
        synchronized (this) {
            // The fling starts at the current offset with the x velocity negated, because a
            // rightward finger fling moves toward offset 0; it is bounded by 0 and maxX.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            scrolling = true;
        }
        // requestLayout runs outside the lock, and the next onLayout takes the new position from
        // the Scroller.
        requestLayout();
        return true;
    }

    final boolean handleDown() {
        // Stops any running fling at its current position when a finger goes down.
        scroller.forceFinished(true);
        return true;
    }

    /**
     * A tap stops any fling (see handleDown), which leaves the list at rest.
     */
    final void onTapFinished() {
        reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}

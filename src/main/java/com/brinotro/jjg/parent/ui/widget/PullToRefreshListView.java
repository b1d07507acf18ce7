/*
 * Puts a hidden header above the list and, unless showNoFooter is set, a spinner footer below it.
 * Drags at the top of the list change the header frame's top padding and move a small state
 * machine from idle through pull and release to refreshing; refresh and a far enough release both
 * lead to listener.onStart. onScroll calls listener.onStop once when the last row comes into view,
 * guarded by loadingMore. The list registers itself as its own scroll listener and forwards scroll
 * events to the listener set by the caller.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

/**
 * ListView with a pull-down header and a load-more footer. Pulling the header far enough and
 * letting go calls onStart of the listener; scrolling to the footer calls onStop. Each stays busy
 * until onRefreshComplete / onLoadMoreComplete. The XML attribute showNoFooter leaves the footer
 * out.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * IDLE hides the header, PULL means dragged less than the header height, RELEASE means dragged
     * past it, and REFRESHING lasts until onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final LinearLayout headerFrame;
    LinearLayout headerView;
    /**
     * Measured in the constructor; a top padding of minus this value hides the header.
     */
    int headerHeight;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private final boolean showNoFooter;

    private ActionCallback listener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Set when onStop is called and cleared only by onLoadMoreComplete, so only one load-more runs
     * at a time.
     */
    private boolean loadingMore;
    private int state = STATE_IDLE;
    /**
     * Negative while no pull start has been recorded.
     */
    private float downY = -1;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListViewAttrs);
        showNoFooter = a.getBoolean(R.styleable.PullToRefreshListViewAttrs_showNoFooter, false);
        // A TypedArray must be recycled once its values are read.
        a.recycle();

        pullLabel = context.getString(R.string.com_list_down_refresh);
        releaseLabel = context.getString(R.string.com_list_up_refresh);
        refreshingLabel = context.getString(R.string.com_list_refreshing);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(pad, pad, pad, pad);
        headerText.setText(pullLabel);
        headerView.addView(headerText);
        headerView.setOnClickListener(new RefreshClickListener(this));
        // The frame's negative top padding slides the header out of sight.
        headerFrame = new LinearLayout(context);
        headerFrame.addView(headerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable header, so the row cannot be selected as a list item.
        addHeaderView(headerFrame, null, false);
        // The header is not laid out yet, so its natural height is found by measuring it
        // unconstrained.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
        setHeaderPadding(-headerHeight);

        if (!showNoFooter) {
            footerView = new LinearLayout(context);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(pad, pad, pad, pad);
            footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            footerView.addView(footerProgress);
            addFooterView(footerView, null, false);
        }
        // Registers on the superclass directly, because the override below keeps a caller's scroll
        // listener from replacing this one.
        super.setOnScrollListener(this);
    }

    private void setHeaderPadding(int top) {
        headerFrame.setPadding(0, top, 0, 0);
    }

    public final void setOnRefreshListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The caller's listener is only stored and then fed from onScroll and onScrollStateChanged, so
     * this list keeps its own registration.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public final void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Disabling hides a header in mid-pull; a running refresh stays until onRefreshComplete.
        if (!enabled && state != STATE_REFRESHING) {
            resetHeader();
        }
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (footerView != null) {
            // A hidden footer still counts in totalItemCount, but onScroll checks loadMoreEnabled
            // first.
            footerView.setVisibility(enabled ? VISIBLE : GONE);
            footerProgress.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public final boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Labels while pulling: far enough to let go (up), not yet far enough (down), and while the
     * refresh runs.
     */
    public final void setRefreshLabels(String up, String down, String refreshing) {
        releaseLabel = up;
        pullLabel = down;
        refreshingLabel = refreshing;
        if (state != STATE_REFRESHING) {
            headerText.setText(pullLabel);
        }
    }

    /**
     * Shows the header busy and calls onStart, as a completed pull does.
     */
    public final void refresh() {
        // Ignored while a refresh runs, so onStart is called once per refresh.
        if (state == STATE_REFRESHING) {
            return;
        }
        state = STATE_REFRESHING;
        // Zero padding shows the whole header, and setSelection(0) below scrolls it into view.
        setHeaderPadding(0);
        headerProgress.setVisibility(VISIBLE);
        headerText.setText(refreshingLabel);
        setSelection(0);
        if (listener != null) {
            listener.onStart();
        }
    }

    public final void onRefreshComplete() {
        resetHeader();
    }

    public final void onLoadMoreComplete() {
        loadingMore = false;
    }

    private void resetHeader() {
        state = STATE_IDLE;
        headerProgress.setVisibility(GONE);
        headerText.setText(pullLabel);
        setHeaderPadding(-headerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are always passed on to the ListView, so normal scrolling goes on during a pull.
        if (pullRefreshEnabled && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only when the first row, the header frame, is at the top.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reaches the top during the drag, the pull starts from that point.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // Half the finger's distance counts: with a 60 px header, moving 300 px down
                    // gives pulled 150, padding 90 and RELEASE; moving 80 px gives 40, padding -20
                    // and PULL.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (pulled > 0) {
                        setHeaderPadding(pulled - headerHeight);
                        state = pulled > headerHeight ? STATE_RELEASE : STATE_PULL;
                        headerText.setText(state == STATE_RELEASE ? releaseLabel : pullLabel);
                    } else if (state != STATE_IDLE) {
                        resetHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A long pull starts the refresh and a short one springs back; IDLE leaves nothing
                // to do.
                if (state == STATE_RELEASE) {
                    refresh();
                } else if (state == STATE_PULL) {
                    resetHeader();
                }
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Reaching the footer starts one load-more until onLoadMoreComplete.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Needs a footer, load-more enabled, no load running, a listener, at least one real item
        // besides header and footer, and the last row in view; e.g. a header, 10 items and a
        // footer make 12, so first 8 with 4 visible triggers it.
        if (footerView != null && loadMoreEnabled && !loadingMore && listener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            listener.onStop();
        }
    }
}

/*
 * Shows the homework list in a pull-to-refresh list view and loads it through request tasks that
 * report to requestCallback. loadHomework records in queryMode which kind of load is running and
 * starts the task, and finishLoading ends both refresh states, shows or hides the empty text and
 * sets queryMode back to 0. The static helpers take the activity as an argument, so code outside
 * an instance can start a load from a date, fetch entries older than the last one, or close a
 * load. A broadcast receiver for homework deletions and attachment downloads is registered in
 * onCreate and released in onDestroy.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.HomeworkAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.IntentActions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeworkListActivity extends BaseActivity implements TitleZoneListener {
    
    PullToRefreshListView listView;
    
    TextView emptyView;
    
    HomeworkAdapter adapter;
    
    /**
     * 0 while idle; loadHomework sets 1 when a pivot date is given, 2 when only the second date is
     * given, and 3 when both are null.
     */
    Integer queryMode = 0;
    
    Boolean pending2 = Boolean.valueOf(false);
    
    List items = new ArrayList();
    
    /**
     * Stays false until markInitialLoaded runs; while false, each request is built with its last
     * flag set to true and also shows the loading dialog.
     */
    boolean initialLoaded = false;
    
    BackgroundTask refreshCallback = new HomeworkQueryTask(this);
    
    ResultCallback itemCallback = new HomeworkListRefreshCallback(this);
    
    private ResultCallback requestCallback = new HomeworkListCallback(this);
    
    private TitleActionBar titleBar;
    
    private HomeworkListReceiver changeReceiver;
    
    // Loads homework starting from the given date.
    static void refreshFrom(HomeworkListActivity activity, Calendar pivot) {
        activity.loadHomework(pivot, null);
    }
    
    // Loads homework older than the last item in the list.
    static void loadOlder(HomeworkListActivity activity) {
        // The second date is the createAt of the adapter's last entry, or null when the list is
        // empty, which makes this the same as a first load (queryMode 3). Example: with 20 entries
        // the date comes from entry 19.
        activity.loadHomework(null, activity.adapter.getCount() > 0
                ? activity.adapter.getHomework(activity.adapter.getCount() - 1).createAt : null);
    }
    
    // Ends the pull-to-refresh states and shows the empty text if nothing was loaded.
    static void finishLoading(HomeworkListActivity activity) {
        activity.listView.onRefreshComplete();
        activity.listView.onLoadMoreComplete();
        if (activity.adapter.getCount() <= 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        // Resetting to 0 marks the activity as idle again, which is the state onCreate checks
        // before its first load.
        activity.queryMode = 0;
    }
    
    /**
     * Sets the flag that stops later loads from showing the loading dialog and building first-load
     * requests; the result is always true.
     */
    static boolean markInitialLoaded(HomeworkListActivity activity) {
        activity.initialLoaded = true;
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_list_activity);
        subtitle = getResources().getString(R.string.title_homework_list);
        titleBar = (TitleActionBar) findViewById(R.id.homework_list_title_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(1, null, R.drawable.actionbar_search_ic, subtitle, getString(R.string.homework_search));
        emptyView = (TextView) findViewById(R.id.homework_list_empty_text);
        adapter = new HomeworkAdapter(HomeworkListActivity.this);
        listView = (PullToRefreshListView) findViewById(R.id.homework_list_view);
        listView.setOnRefreshListener(new HomeworkPagerListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HomeworkItemClickListener(this));
        // The receiver listens for the two actions below and must be unregistered in onDestroy, or
        // the registration outlives the activity.
        changeReceiver = new HomeworkListReceiver(this);
        IntentFilter fitler = new IntentFilter();
        fitler.addAction(IntentActions.DELETED_HOMEWORK);
        fitler.addAction(IntentActions.DOWNLOADED_HOMEWORK_ATTACH);
        registerReceiver(changeReceiver, fitler);
        // On a fresh create queryMode is 0 and initialLoaded is false, so the first load runs with
        // both dates null.
        if (queryMode == 0 && !initialLoaded) {
            loadHomework(null, null);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null keep unregisterReceiver from running twice; Android
        // throws IllegalArgumentException for a receiver that is not registered.
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }
    
    /**
     * pivot wins when both dates are given; materialDay then only matters for the request, not for
     * queryMode.
     */
    private void loadHomework(Calendar pivot, Calendar materialDay) {
        if (pivot != null) queryMode = 1;
        else queryMode = materialDay != null ? 2 : 3;
        // The empty text is hidden only while nothing is listed, so it does not show during the
        // load; finishLoading sets its visibility again afterwards.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.GONE);
        }
        RequestTask task = TaskRunner.run(HomeworkRequest.byDate(pivot, materialDay, !initialLoaded), requestCallback);
        addThread(task);
        // Before the first completed load the task is also posted with the loading text; later
        // loads run without it.
        if (!initialLoaded) postTask(R.string.loading_data, task);
    }
    
    @Override
    public final void onZoneClick(final TitleZone zone) {
        // LEFT goes back, RIGHT opens the search screen, and other zones do nothing.
        switch (zone) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                startActivity(new Intent(HomeworkListActivity.this, HomeworkSearchActivity.class));
                break;
            default:
                break;
        }
    }
}

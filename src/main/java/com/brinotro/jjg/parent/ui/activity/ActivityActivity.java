/*
 * Shows a pull-to-refresh list of activity entries fetched by ActivityListRequest through
 * TaskRunner. loadData records the kind of load in loadType, and onLoadFinished ends the list's
 * refresh and load-more states, shows or hides the empty view and sets loadType back to 0. Static
 * helpers take the activity as an argument and handle list loading and opening a tapped item. A
 * homework item opens only if it exists locally; a message item opens with several display flags
 * set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.request.ActivityListRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ActivityEntityAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityActivity extends BaseActivity implements TitleZoneListener {
    
    private TitleActionBar titleBar;
    TextView emptyView;
    ActivityEntityAdapter adapter;
    PullToRefreshListView listView;
    // 0: idle, 1: refresh from a date, 2: load older items, 3: first load
    Integer loadType = 0;
    Boolean hasMore =false;
    List items = new ArrayList();
    boolean loaded = false;
    BackgroundTask loadListener = new ActivityLoadTask(this);
    ResultCallback dataListener = new ActivityListCallback(this);
    private ResultCallback dataCallback = new ActivityRequestCallback(this);

    static void openMessageDetail(ActivityActivity activity, String id) {
        if (id != null) {
            Intent intent = new Intent(activity, JmessageDetailsActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", id);
            intent.putExtra("com.brinotro.jjg.parent.flag", true);
            intent.putExtra("com.brinotro.jjg.parent.scroll_down", true);
            intent.putExtra("com.brinotro.jjg.jia.show_message_from", true);
            activity.startActivity2(intent, true);
        }
    }

    /**
     * The date is passed as the upper bound with replace set, so loadType becomes 1 and no loading
     * task is posted.
     */
    static void refreshFrom(ActivityActivity activity, Calendar to) {
        activity.loadData(to, null, true);
    }

    static void loadMore(ActivityActivity activity) {
        // The last entry's createAt becomes the lower bound for older items. With an empty adapter
        // it is null, and loadData treats the call as a first load (loadType 3) with the loading
        // indicator shown.
        activity.loadData(null, activity.adapter.getCount() > 0 ? activity.adapter.getEntity(activity.adapter.getCount() - 1).createAt : null,
                false);
    }

    static void openHomework(ActivityActivity activity, String id) {
        // Homework opens only when its id is found in the local HomeworkDao.
        if (id != null && HomeworkDao.findById(id) != null) {
            Intent intent = new Intent(activity, HomeworkDetailActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", id);
            activity.startActivity2(intent, true);
        }
    }

    static void onLoadFinished(ActivityActivity activity) {
        activity.listView.onRefreshComplete();
        activity.listView.onLoadMoreComplete();
        // An adapter count of zero or less shows the empty view.
        if (activity.adapter.getCount() <= 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        activity.loadType = 0;
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markLoaded(ActivityActivity activity) {
        activity.loaded = true;
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_activity);
        
        subtitle = getResources().getString(R.string.activity_subtitle);
        
        titleBar = (TitleActionBar) findViewById(R.id.activity_titlebar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, null, R.drawable.remind, subtitle, 0, null, R.drawable.push_post_selector);
        
        emptyView = (TextView) findViewById(R.id.empty_view);
        
        adapter = new ActivityEntityAdapter(this);
        
        listView = (PullToRefreshListView) findViewById(R.id.remind_list);
        // Loading more is off at creation, so only pull-to-refresh is active at first.
        listView.setLoadMoreEnabled(false);
        listView.setOnRefreshListener(new ActivityListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ActivityItemClickListener(this));
        // On a fresh creation loadType is 0 and loaded is false, so the first load always starts
        // here.
        if(loadType.intValue() == 0 && !loaded){
            loadData(null, null, false);
        }
    }
    
    private void loadData(Calendar to, Calendar from, boolean replace){
        // The upper bound is checked first, so a call with both bounds counts as a refresh (1).
        if (to != null) {
            loadType = 1;
        } else if (from != null) {
            loadType = 2;
        } else {
            loadType = 3;
        }
        // With an empty list, the empty view is hidden while the request runs so it does not flash
        // before data arrives.
        if(adapter.getCount() ==0){
            emptyView.setVisibility(View.GONE);
        }
        RequestTask task = TaskRunner.run(ActivityListRequest.create(to, from), dataCallback);
        // The request runs either way; with replace set it is simply not posted with the loading
        // message.
        if (!replace) {
            postTask(R.string.loading, task);
        }
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            onBackPressed();
            break;
        }
    }

}

/*
 * Shows the results of a homework search built from the extras search.subject, search.start and
 * search.end, loaded page by page through HomeworkRequest.search with load-more paging while
 * pull-to-refresh stays off. loadResults starts each request task with a callback that also
 * receives the request, and finishLoading then shows or hides the empty text and turns load-more
 * off once hasMore is false. The loading dialog is posted only until markDialogShown sets
 * dialogShown. A receiver for homework deletions and attachment downloads lives from onCreate to
 * onDestroy.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.HomeworkAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.IntentActions;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSearchResultActivity extends BaseActivity implements TitleZoneListener {
    
    PullToRefreshListView listView;
    
    TextView emptyView;
    
    HomeworkAdapter adapter;
    
    List items = new ArrayList();
    
    boolean dialogShown = false;
    
    /**
     * Starts true; markNoMore or finishLoading set it false, and nothing here sets it back to
     * true.
     */
    boolean hasMore = true;
    
    private String subject = null;
    
    private long startTime = 0;
    
    private long endTime = 0;
    
    /**
     * Passed to HomeworkRequest.search as the page argument of each request.
     */
    int page = 0;
    
    private TitleActionBar titleBar;
    
    private HomeworkSearchResultReceiver changeReceiver;
    
    static boolean markDialogShown(HomeworkSearchResultActivity activity) {
        activity.dialogShown = true;
        return true;
    }
    
    /**
     * Stops further paging for the next finishLoading; the result is always false.
     */
    static boolean markNoMore(HomeworkSearchResultActivity activity) {
        activity.hasMore = false;
        return false;
    }
    
    static void finishLoading(HomeworkSearchResultActivity activity) {
        activity.listView.onLoadMoreComplete();
        if (activity.adapter.getCount() <= 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        // A partly filled page of 25 means there are no further results.
        if (activity.adapter.getCount() % 25 > 0) {
            activity.hasMore = false;
        }
        if (!activity.hasMore) {
            // Once disabled, load-more is not enabled again in this activity.
            activity.listView.setLoadMoreEnabled(false);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_search_result_activity);
        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to search; the activity closes without any setup, and
        // changeReceiver stays null so onDestroy skips unregistering.
        if (extras == null) {
            finish();
        } else {
            // HomeworkDao.clearTypeTwo runs before the first load here and again when leaving
            // through the left zone.
            HomeworkDao.clearTypeTwo();
            subject = extras.getString("search.subject");
            startTime = extras.getLong("search.start", 0);
            endTime = extras.getLong("search.end", 0);
            subtitle = getResources().getString(R.string.title_homework_search_result);
            titleBar = (TitleActionBar) findViewById(R.id.homework_search_result_title_bar);
            titleBar.setOnZoneClickListener(this);
            titleBar.setup(3, null, R.drawable.actionbar_search_ic, subtitle, null);
            emptyView = (TextView) findViewById(R.id.homework_search_result_empty_text);
            adapter = new HomeworkAdapter(HomeworkSearchResultActivity.this);
            listView = (PullToRefreshListView) findViewById(R.id.homework_search_result_view);
            listView.setPullRefreshEnabled(false);
            listView.setOnRefreshListener(new HomeworkSearchResultPagingListener(this));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new HomeworkSearchResultItemClickListener(this));
            changeReceiver = new HomeworkSearchResultReceiver(this);
            IntentFilter fitler = new IntentFilter();
            fitler.addAction(IntentActions.DELETED_HOMEWORK);
            fitler.addAction(IntentActions.DOWNLOADED_HOMEWORK_ATTACH);
            registerReceiver(changeReceiver, fitler);
            loadResults();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }
    
    final void loadResults() {
        HomeworkRequest request = HomeworkRequest.search(subject, startTime, endTime, page);
        RequestTask task = TaskRunner.run(request, new HomeworkSearchResultLoadCallback(
            HomeworkSearchResultActivity.this, request));
        addThread(task);
        // Loads that run before markDialogShown post the loading dialog; later pages load without
        // it.
        if (!dialogShown) postTask(R.string.loading_data, task);
    }
    
    @Override
    public final void onZoneClick(final TitleZone zone) {
        switch (zone) {
            case LEFT:
                // The left zone clears the same way as onCreate before closing; other zones are
                // ignored.
                HomeworkDao.clearTypeTwo();
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Lists the visitors of the Jmessage whose id comes from the intent, with its visit count in the
 * subtitle. Pull-to-refresh and load-more are both turned off. Instead, every onResume resets page
 * to 0, clears the adapter and starts VisitorLoadTask with VisitorLoadCallback. The left title
 * zone goes back.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.VisitorAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends BaseActivity implements TitleZoneListener {
    String jmessageId;
    private Jmessage jmessage;
    PullToRefreshListView listView;
    VisitorAdapter adapter;
    List visitors = new ArrayList();
    private TitleActionBar titleBar;
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_activity);
        // When the base class's pending flag is set, onCreate returns before any setup.
        if (this.pending) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jmessageId = bundle.getString("com.brinotro.jjg.parent.String");
            jmessage = JmessageDao.findById(jmessageId);
        }
        // Missing extras or an id that JmessageDao cannot find closes the screen.
        if (jmessage == null) {
            finish();
            return;
        }
        // Fills the visit count into the visitor_visted_subtitle format string.
        this.subtitle = String.format(
            getResources().getString(R.string.visitor_visted_subtitle),
            Integer.valueOf(jmessage.visitCount));
        titleBar = (TitleActionBar) findViewById(R.id.tb_visitors_title);
        titleBar.setOnZoneClickListener(VisitorActivity.this);
        titleBar.setup(3, getResources().getString(R.string.back),
            0, this.subtitle, null);
        listView = (PullToRefreshListView) findViewById(R.id.lv_visitors);
        // Both gestures are off, so loading happens only from onResume.
        listView.setLoadMoreEnabled(false);
        listView.setPullRefreshEnabled(false);
        adapter = new VisitorAdapter(jmessageId, this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new VisitorBarListener(VisitorActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so the list is fetched again after returning here.
        page = 0;
        adapter.clear();
        loadVisitors();
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            onBackPressed();
            return;
        default:
            return;
        }
    }

    /**
     * Runs without postTask, so no progress message appears while visitors load.
     */
    final void loadVisitors() {
        RequestTask task = TaskRunner.run(new VisitorLoadTask(this), new VisitorLoadCallback(this));
        addThread(task);
    }
}

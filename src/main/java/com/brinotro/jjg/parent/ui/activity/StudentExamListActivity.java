/*
 * Lists exams for the current profile's class in a pull-to-refresh list, loading them through
 * ExamLoadTask on TaskRunner. onCreate reads the profile, closing the screen when there is none,
 * then wires the title bar, adapter and listeners and starts a first load in refresh mode. The
 * static helpers let listeners load newer or older entries bounded by a Calendar, switch load-more
 * on or off and end the refresh indicators. Only one load is tracked in loadTask: starting a new
 * one interrupts the previous task unless it is already interrupted, and loadMode records which
 * kind of load was last started.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ExamAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StudentExamListActivity extends BaseActivity implements TitleZoneListener {
    /**
     * These three values are the modes handed to ExamLoadTask; loadMode stays -1 until the first
     * load starts.
     */
    private final int modeFirstLoad = 1;
    private final int modeRefresh = 2;
    private final int modeLoadMore = 3;
    TitleActionBar titleBar;
    TextView emptyView;
    PullToRefreshListView listView;

    List items = new ArrayList();
    ExamAdapter adapter;
    RequestTask loadTask;
    /**
     * Copied from the current profile; every load is skipped while classId is null.
     */
    String classId, childNum;
    int loadMode = -1;

    /**
     * Runs in modeFirstLoad with the calendar as the third ExamLoadTask argument; loadOlder uses
     * modeLoadMore and passes it as the fourth instead.
     */
    static void loadNewer(StudentExamListActivity activity, Calendar calendar) {
        if (activity.classId != null) {
            activity.loadMode = activity.modeFirstLoad;
            // Interrupting the earlier task keeps two loads from running at once for the same
            // list.
            if (activity.loadTask != null && !activity.loadTask.isInterrupted()) {
                activity.loadTask.interrupt();
            }
            ExamLoadTask loader = new ExamLoadTask(activity, activity.loadMode, calendar, null);
            activity.loadTask = TaskRunner.run(loader, loader.callback);
            activity.addThread(activity.loadTask);
        }
    }

    static void loadOlder(StudentExamListActivity activity, Calendar calendar) {
        if (activity.classId != null) {
            activity.loadMode = activity.modeLoadMore;
            if (activity.loadTask != null && !activity.loadTask.isInterrupted()) {
                activity.loadTask.interrupt();
            }
            ExamLoadTask loader = new ExamLoadTask(activity, activity.loadMode, null, calendar);
            activity.loadTask = TaskRunner.run(loader, loader.callback);
            activity.addThread(activity.loadTask);
        }
    }

    static void disableLoadMore(StudentExamListActivity activity) {
        activity.listView.setLoadMoreEnabled(false);
    }

    static void enableLoadMore(StudentExamListActivity activity) {
        activity.listView.setLoadMoreEnabled(true);
    }

    /**
     * Ends both the refresh and the load-more indicators; listView is null if onCreate finished
     * early for lack of a profile.
     */
    static void completeRefresh(StudentExamListActivity activity) {
        if (activity.listView != null) {
            activity.listView.onRefreshComplete();
            activity.listView.onLoadMoreComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_exam_list_activity);

        final Profile profile = ProfileDao.getCurrentProfile();
        // Without a profile only a toast is shown and the activity finishes, leaving every view
        // field null.
        if (profile == null) {
            Toast.makeText(this, R.string.profile_edit_load_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            classId = profile.classId;
            childNum = profile.childNum;
            // subtitle is the BaseActivity field; it takes the child's display name and is reused
            // in the title bar.
            subtitle = UserDao.getUser(childNum).getDisplayName();

            titleBar = (TitleActionBar) findViewById(R.id.titleBar);
            titleBar.setOnZoneClickListener(this);
            titleBar.setup(1, null, R.drawable.student_mark_info_icon, subtitle,
                    0, getResources().getString(R.string.student_exam_list_text_2), 0);

            emptyView = (TextView) findViewById(R.id.empty_text_view);
            emptyView.setVisibility(View.GONE);

            adapter = new ExamAdapter(this);
            listView = (PullToRefreshListView) findViewById(R.id.layout_exam_list);
            listView.setAdapter(adapter);
            listView.setLoadMoreEnabled(true);

            listView.setOnRefreshListener(new ExamNavigationListener(this));
            listView.setOnItemClickListener(new ExamItemClickListener(this));

            // loadTask is null on first creation, so the interrupt check does nothing here; the
            // first load uses modeRefresh and is posted with a message resource.
            if (classId != null) {
                loadMode = modeRefresh;
                if (loadTask != null && !loadTask.isInterrupted()) {
                    loadTask.interrupt();
                }
                ExamLoadTask loader = new ExamLoadTask(this, loadMode, null, null);
                loadTask = TaskRunner.run(loader, loader.callback);
                addThread(loadTask);
                postTask(R.string.student_exam_list_text, loadTask);
            }
        }
    }

    @Override
    public final void onZoneClick(TitleZone which) {
        // The left zone acts as back and the right zone opens SearchExamActivity.
        switch (which) {
            case LEFT :
                onBackPressed();
                break;

            case RIGHT :
                startActivity(new Intent(this, SearchExamActivity.class));
                break;

            default :
                break;
        }
    }

}

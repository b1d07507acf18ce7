/*
 * Shows the marks of one test for the current profile's child, with the test looked up by the id
 * in the extras through TestDao. onCreate reads the extras and the profile, sets up the title bar,
 * a list header and MarkAdapter, and installs the row click listener unless the extras turn it
 * off. onResume starts a new StudentMarkLoadTask on every resume when the test was found,
 * interrupting an earlier one, and otherwise shows an empty message. openChart opens
 * ChartLineActivity for a tapped row.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.dao.TestDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.MarkAdapter;
import com.brinotro.jjg.parent.ui.adapter.MarkItem;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.List;

public class StudentMarkInfoActivity extends BaseActivity implements TitleZoneListener {
    private TitleActionBar titleBar;
    private TextView nameView;
    TextView emptyView;
    ListView listView;

    String testId, classId, childNum;
    Test test;
    MarkAdapter adapter;
    /**
     * Read from the extras and passed on to ChartLineActivity unchanged.
     */
    boolean fromSearch = false;
    /**
     * Defaults to true; when the extras set it false, no item click listener is installed on the
     * list.
     */
    private boolean itemClickEnabled = true;

    private RequestTask loadTask;

    List subjectItems = new ArrayList();
    List examItems = new ArrayList();

    /**
     * Forwards the test id, child number, class id, the row's subject, that subject's total from
     * test and the search flag as extras.
     */
    static void openChart(StudentMarkInfoActivity activity, MarkItem row) {
        Intent intent = new Intent(activity, ChartLineActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", activity.testId);
        intent.putExtra("com.brinotro.jjg.medal_grid.student_id", activity.childNum);
        intent.putExtra("com.brinotro.jjg.medal_grid.class_user_id", activity.classId);
        intent.putExtra("com.brinotro.jjg.parent.Type", row.subject);
        intent.putExtra("com.brinotro.jjg.parent.Int", activity.test.getSubjectTotal(row.subject));
        intent.putExtra("com.brinotro.jjg.search_exam", activity.fromSearch);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_mark_info_activity);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            testId = extras.getString("com.brinotro.jjg.parent.String");
            itemClickEnabled = extras.getBoolean("com.brinotro.jjg.parent.flag", true);
            // Without an id, test stays null and onResume shows the empty message instead of
            // loading.
            if (testId != null) {
                test = TestDao.findById(testId);
            }
            fromSearch = extras.getBoolean("com.brinotro.jjg.search_exam", false);
        }
        final Profile profile = ProfileDao.getCurrentProfile();
        classId = profile.classId;
        childNum = profile.childNum;
        subtitle = UserDao.getUser(childNum).getDisplayName();

        titleBar = (TitleActionBar) findViewById(R.id.mark_title_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, null, R.drawable.student_mark_info_icon, subtitle, 0,
                null, 0);

        nameView = (TextView) findViewById(R.id.test_name_title);
        emptyView = (TextView) findViewById(R.id.mark_empty_text);
        adapter = new MarkAdapter();
        listView = (ListView) findViewById(R.id.layout_mark_list);
        if (itemClickEnabled) {
            listView.setOnItemClickListener(new MarkItemClickListener(this));
        }

        LayoutInflater inflater = LayoutInflater.from(StudentMarkInfoActivity.this);
        View headerView = inflater.inflate(R.layout.student_mark_info_header, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the marks and interrupts any earlier load that is still running.
        if (test != null) {
            if (test != null) {
                nameView.setText(test.name);
            }
            if (test != null) {
                if (loadTask != null && !loadTask.isInterrupted()) {
                    loadTask.interrupt();
                }

                StudentMarkLoadTask loader = new StudentMarkLoadTask(this);
                loadTask = TaskRunner.run(loader, loader.callback);
                addThread(loadTask);
            }
        }
        else {
            emptyView.setText(R.string.student_mark_info_text);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onZoneClick(TitleZone which) {
        // Only the left zone is handled and acts as back; other zones are ignored.
        switch (which) {
            case LEFT :
                onBackPressed();
                break;
            default :
                break;
        }

    }

}

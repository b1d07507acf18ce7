/*
 * Line-chart screen for one student. It reads class-user id, student id, type, maximum score and
 * an exam-search flag from the extras, then titles the bar with the student's display name. Each
 * onResume interrupts any earlier load task that is still running and starts a new LineChartLoader
 * through TaskRunner. The loader receives the activity; the list, array and chart fields are not
 * filled in this class.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.brinotro.chart.Chart;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.List;

public class ChartLineActivity extends BaseActivity implements TitleZoneListener {

    private TitleActionBar titleBar;
    LinearLayout chartContainer;
    String classUserId; // student's class_user_id
    String studentId;
    String type;
    String subtitle2;
    Chart chart;
    List entries = new ArrayList();
    List labels = new ArrayList();
    List scores = new ArrayList();
    List colors = new ArrayList();
    /**
     * 100 applies only without extras; with extras, a missing key reads as 0.
     */
    float maxScore = 100;
    double[] values;
    boolean searchExam = false;
    
    private RequestTask loadTask; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chart_line_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            classUserId = bundle.getString("com.brinotro.jjg.medal_grid.class_user_id");
            studentId = bundle.getString("com.brinotro.jjg.medal_grid.student_id");
            type = bundle.getString("com.brinotro.jjg.parent.Type");
            maxScore = bundle.getFloat("com.brinotro.jjg.parent.Int");
            searchExam = bundle.getBoolean("com.brinotro.jjg.search_exam", false);
        }
        // The title bar subtitle is the display name of the user found by the student id.
        User u = UserDao.getUser(studentId);
        subtitle = u.getDisplayName();
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, null, R.drawable.remind, subtitle, 0, null, 0);

        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Interrupting the earlier task keeps two loaders from running at once when the screen
        // resumes again.
        if (loadTask != null && !loadTask.isInterrupted()) {
            loadTask.interrupt();
        }
        LineChartLoader loader = new LineChartLoader(this);
        // The loader supplies both the work and its own callback.
        loadTask = TaskRunner.run(loader, loader.callback); 
        addThread(loadTask);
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

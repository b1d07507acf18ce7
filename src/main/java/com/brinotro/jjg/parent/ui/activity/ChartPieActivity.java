/*
 * Pie-chart screen for one test's results in one class, using five labelled bands: excellent,
 * good, middle, not pass and fail. onCreate reads the ids, type, maximum score and exam-search
 * flag, looks up the class and the test, builds the titles and fills the labels. Each onResume
 * interrupts any earlier load task that is still running and starts a new PieChartLoader through
 * TaskRunner.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.brinotro.chart.Chart;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.TestDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.List;

public class ChartPieActivity extends BaseActivity implements TitleZoneListener {

    private final float sliceRatio1 = 0.9F;
    private final float sliceRatio2 = 0.8F;
    private final float sliceRatio3 = 0.7F;
    private final float sliceRatio4 = 0.6F;
    private TitleActionBar titleBar;
    LinearLayout chartContainer;
    String testId;
    String classUserId; // student's class_user_id
    String type;
    String title2;
    Chart chart;
    List slices = new ArrayList();
    List sliceColors = new ArrayList();
    List labels;
    float maxScore = 100;
    /**
     * Five slots, the same count as the labels added in onCreate.
     */
    double[] sliceValues = new double[5];
    boolean searchExam = false;
    
    private RequestTask loadTask; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the line-chart layout, so the same titlebar and chart_container ids apply.
        setContentView(R.layout.chart_line_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            testId = bundle.getString("com.brinotro.jjg.parent.String");
            classUserId = bundle.getString("com.brinotro.jjg.medal_grid.class_user_id");
            type = bundle.getString("com.brinotro.jjg.parent.Type");
            maxScore = bundle.getFloat("com.brinotro.jjg.parent.Int");
            searchExam = bundle.getBoolean("com.brinotro.jjg.search_exam", false);
        }
        ClassEntity classEntity = ClassEntityDao
                .findClassById(classUserId);
        Test test = null;
        if(searchExam){
            // Exam searches query tests by id, the current account number and type "2", in the
            // order of the placeholders. A null testId skips the query and leaves test null.
            test = testId ==null ? null : (Test) EntityDao.findFirstWhere(Test.class, "id=? and account_id=? and type=?",
                    new String[]{testId,String.valueOf(AccountDao.getAccountNum()),"2"});
        }else{
            test = TestDao.findById(testId);
        }
        if (test != null) {
            // The name and type are joined with no separator; for example, name "Midterm" and type
            // "Math" give "MidtermMath". Without a test, the type alone is used.
            title2 = test.name + type;
        } else {
            title2 = type;
        }
        // The bar's subtitle is the class name, not the test title.
        subtitle = classEntity.name;
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, null, R.drawable.remind, subtitle, 0, null, 0);
        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        // Label order is fixed: excellent, good, middle, not pass, fail.
        labels = new ArrayList();
        labels.add(getResources().getString(R.string.excellent));
        labels.add(getResources().getString(R.string.good));
        labels.add(getResources().getString(R.string.midle));
        labels.add(getResources().getString(R.string.not_pass));
        labels.add(getResources().getString(R.string.fail));
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As on the line chart, a still-running earlier load is interrupted before a new one
        // starts.
        if (loadTask != null && !loadTask.isInterrupted()) {
            loadTask.interrupt();
        }
        PieChartLoader loader = new PieChartLoader(this);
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

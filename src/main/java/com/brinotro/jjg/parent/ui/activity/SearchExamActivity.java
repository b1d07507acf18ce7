/*
 * Exam search screen with two modes held in mode. In input mode the user picks a subject from a
 * dialog and a month from a picker; in results mode a load-more list shows the matching tests. The
 * title bar's right action switches from input to results and starts a search, but only once a
 * subject is set. The left action returns from results to input, or leaves the screen from input.
 * updateMode applies each mode's visibility, and mode, subject and date survive recreation through
 * bundleKeys.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.TestAdapter;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.MonthYearPickerDialog;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考试搜索页面
 * 
 */
public class SearchExamActivity extends BaseActivity implements TitleZoneListener {

    /**
     * Mode constants; mode starts as modeInput, and updateMode treats any value other than
     * modeInput as results.
     */
    private final int modeInput = 1;

    private final int modeResults = 2;

    private View inputView;

    /**
     * 日期
     */
    TextView displayCreateText;

    MonthYearPickerDialog datePicker;

    /**
     * 课程
     */
    String subject;

    TextView subjectText;

    private View subjectButton;

    /**
     * 创建时间
     */
    String createTime;

    String displayCreate;

    private View dateButton;

    /**
     * 班级ID
     */
    String classId;

    private RequestTask searchThread;

    PullToRefreshListView listView;

    TestAdapter examAdapter;

    TextView emptyText;

    /**
     * 页面状态：输入/结果
     */
    private int mode = modeInput;

    List subjects = new ArrayList();

    /**
     * 科目选项，末尾为全部科目
     */
    List<String> subjectOptions = new ArrayList<String>();

    SearchExamAdapter subjectAdapter;

    String allSubjectsLabel;

    /**
     * Paging state: markNoMoreData sets it to -1 so that onLoadFinished disables load-more, and
     * updateMode resets it to 0 whenever input mode is shown.
     */
    int loadState = 0;

    TitleActionBar titleBar;

    /**
     * Opens StudentMarkInfoActivity for the tapped test, passing its id and a flag marking that it
     * was opened from exam search.
     */
    static void openTest(SearchExamActivity activity, Test test) {
        Intent intent = new Intent(activity, StudentMarkInfoActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", test.id);
        intent.putExtra("com.brinotro.jjg.search_exam", true);
        activity.launchWithTitle(intent, null);
    }

    static void onLoadFinished(SearchExamActivity activity) {
        if (activity.listView != null) {
            // -1 表示已没有更多数据
            if (activity.loadState == -1) {
                // Once turned off here, load-more stays off until updateMode turns it back on for
                // the next results view.
                activity.listView.setLoadMoreEnabled(false);
            }
            // Completed in both cases, or a later search could never load more.
            activity.listView.onRefreshComplete();
            activity.listView.onLoadMoreComplete();
        }
    }

    /**
     * Rebuilds subjectOptions from the current profile's class, skipping empty and repeated names,
     * then appends the all-subjects label last. Example: class subjects Math, Math, an empty name
     * and English give Math, English, then the label. With no profile, no class or no usable
     * subject, the list stays empty and no dialog is shown.
     */
    static void showSubjectDialog(SearchExamActivity activity) {
        activity.subjectOptions.clear();
        Profile profile = ProfileDao.getCurrentProfile();
        if (profile != null) {
            ClassEntity entity = ClassEntityDao.findClassById(profile.classId);
            if (entity != null && entity.subjects != null && entity.subjects.size() > 0) {
                for (ClassEntity.ClassSubject classSubject : (List<ClassEntity.ClassSubject>) entity.subjects) {
                    if (classSubject.subject != null && classSubject.subject.length() > 0
                            && !activity.subjectOptions.contains(classSubject.subject)) {
                        activity.subjectOptions.add(classSubject.subject);
                    }
                }
            }
        }
        if (activity.subjectOptions.size() > 0) {
            activity.subjectOptions.add(activity.allSubjectsLabel);
            // The adapter and dialog click listener are built on the activity, so they read
            // subjectOptions as it was filled above.
            activity.subjectAdapter = new SearchExamAdapter(activity);
            SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
            View titleView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.dialog_custom_title, null, false);
            ((TextView) titleView.findViewById(R.id.txt_dialog_title)).setText(R.string.search_exam_select_subject);
            builder.setCustomTitle(titleView).setAdapter(activity.subjectAdapter,
                    new SearchExamDialogClickListener(activity));
            builder.show();
        }
    }

    /**
     * The picker opens on the current year and month; the chosen value goes to
     * SearchExamDateSetListener.
     */
    static void showDatePicker(SearchExamActivity activity) {
        Calendar calendar = Calendar.getInstance();
        activity.datePicker = new MonthYearPickerDialog(activity, new SearchExamDateSetListener(activity),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        activity.datePicker.show();
    }

    /**
     * Sets loadState to -1 and returns that same value.
     */
    static int markNoMoreData(SearchExamActivity activity) {
        activity.loadState = -1;
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_exam_activity);

        // classId is read from the current profile once, at creation, and is not read again later.
        classId = ProfileDao.getCurrentProfile().classId;
        allSubjectsLabel = getResources().getString(
                R.string.str_all_subjects);
        subtitle = getResources().getString(R.string.search_exam_title);

        titleBar = (TitleActionBar) findViewById(R.id.search_exam_action_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(1,
                null, R.drawable.refresh_ico,
                subtitle, 0,
                getResources().getString(R.string.btn_search),
                0);

        examAdapter = new TestAdapter();
        listView = (PullToRefreshListView) findViewById(R.id.lst_tests);
        listView.setAdapter(examAdapter);
        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(true);
        listView.setOnRefreshListener(new SearchExamLoadListener(this));
        listView.setOnItemClickListener(new SearchExamItemClickListener(this));

        emptyText = (TextView) findViewById(R.id.txt_empty);

        inputView = findViewById(R.id.container_search_input);
        subjectText = (TextView) findViewById(R.id.txt_selected_subject);
        displayCreateText = (TextView) findViewById(R.id.txt_selected_date);
        subjectButton = findViewById(R.id.btn_subject);
        subjectButton.setOnClickListener(new SearchExamSearchClickListener(this));
        dateButton = findViewById(R.id.btn_date);
        dateButton.setOnClickListener(new SearchExamResetClickListener(this));

        // Restores mode, subject and date, so a results view can be rebuilt and its search run
        // again below.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(bundleKeys[0]);
            subject = savedInstanceState.getString(bundleKeys[1]);
            createTime = savedInstanceState.getString(bundleKeys[2]);
            displayCreate = savedInstanceState.getString(bundleKeys[3]);
        }
        // Runs after mode is restored so the right views are shown. A restored results mode (2,
        // modeResults) then starts its search again, because the list contents are not saved.
        updateMode();

        if (mode == 2) {
            startSearch();
        }
    }

    /**
     * Indices 0 to 3 hold mode, subject, createTime and displayCreate; saving and restoring use
     * the same indices.
     */
    private static final String[] bundleKeys = {
            "com.brinotro.jjg.search_exam.bundles.mode",
            "com.brinotro.jjg.search_exam.bundles.subject",
            "com.brinotro.jjg.search_exam.bundles.create",
            "com.brinotro.jjg.search_exam.bundles.display_create"
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(bundleKeys[0], mode);
        outState.putString(bundleKeys[1], subject);
        outState.putString(bundleKeys[2], createTime);
        outState.putString(bundleKeys[3], displayCreate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and assigns the same four fields again, without calling updateMode.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(bundleKeys[0]);
            subject = savedInstanceState.getString(bundleKeys[1]);
            createTime = savedInstanceState.getString(bundleKeys[2]);
            displayCreate = savedInstanceState.getString(bundleKeys[3]);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                if (mode == modeResults) {
                    mode = modeInput;
                    updateMode();
                } else {
                    onBackPressed();
                }
                break;
            case RIGHT:
                // Ignored when results are already showing or no subject is chosen; this matches
                // the enabled state that updateMode sets from the subject check.
                if (mode != modeResults && subject != null) {
                    mode = modeResults;
                    updateMode();
                    startSearch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Input mode resets paging, hides the list and shows the chosen subject and date; the search
     * action is enabled only when a subject exists. Results mode hides the input area and the
     * search action, and turns load-more back on after onLoadFinished may have turned it off.
     */
    private void updateMode() {
        if (mode == modeInput) {
            loadState = 0;
            listView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
            titleBar.setRightVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            if (subject != null) {
                subjectText.setText(subject);
                titleBar.setRightActionEnabled(true);
            } else {
                titleBar.setRightActionEnabled(false);
            }
            if (createTime != null) {
                displayCreateText.setText(displayCreate);
            }
            // Clearing here means every return to input discards the previous search's tests.
            examAdapter.clearTests();
            examAdapter.notifyDataSetChanged();
        } else {
            inputView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            listView.setLoadMoreEnabled(true);
            listView.setPullRefreshEnabled(false);
            titleBar.setRightVisibility(View.GONE);
        }
    }

    final void startSearch() {
        // A previous search thread that has not yet been interrupted is interrupted before the new
        // one starts. The new thread is handed to postTask with the querying message and
        // registered through addThread.
        if (searchThread != null && !searchThread.isInterrupted()) {
            searchThread.interrupt();
        }
        SearchExamLoadTask load = new SearchExamLoadTask(this);
        searchThread = TaskRunner.run(load, load.callback);
        postTask(R.string.msg_querying_exam, searchThread);
        addThread(searchThread);
    }

}

/*
 * Lets the user pick a subject and a start and end time for a homework search, then passes the
 * choice to HomeworkSearchResultActivity. onCreate collects the class's subjects and builds
 * allOptions, a fixed list of title/time entries; startOptions and endOptions are filtered slices
 * of it that showStartDialog and showEndDialog rebuild so a start never lies after the chosen end
 * and an end never before the chosen start. startIndex and endIndex point into those current
 * slices, not into allOptions. Only slice sizes and indices are saved across recreation, and
 * onRestoreInstanceState rebuilds the slices from them.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeworkSearchActivity extends BaseActivity implements TitleZoneListener {
    
    /**
     * Distinct, non-empty subject names of the current profile's class, in the order the class
     * lists them.
     */
    List subjects = new ArrayList();
    
    /**
     * null means no subject filter: onResume then shows the "all" text and onZoneClick adds no
     * subject extra.
     */
    String subject = null;
    
    /**
     * Each entry maps "title" to a display string and "time" to a signed long kept as a string.
     * Entry 0 has time "0" and stands for all times; the rest run in ascending order of time,
     * negatives first, and both slices depend on that order.
     */
    List allOptions = new ArrayList();
    
    List startOptions = new ArrayList();
    
    List endOptions = new ArrayList();
    
    TextView subjectText;
    
    TextView startText;
    
    TextView endText;
    
    /**
     * Index into startOptions, not allOptions; every way the slices are built puts the all-times
     * entry first, so 0 selects it.
     */
    int startIndex = 0;
    
    long startTime = 0;
    
    /**
     * Index into endOptions, not allOptions; 0 is the all-times entry here too.
     */
    int endIndex = 0;
    
    long endTime = 0;
    
    private View subjectRow;
    
    private View startRow;
    
    private View endRow;
    
    private TitleActionBar titleBar;
    
    /**
     * Items are "all", then each subject, then cancel: position 0 is the all entry, position p
     * from 1 to subjects.size() is subjects.get(p - 1), and the last position is cancel.
     */
    static void showSubjectDialog(HomeworkSearchActivity activity) {
        List list = new ArrayList();
        list.add(activity.getString(R.string.time_all));
        list.addAll(activity.subjects);
        list.add(activity.getString(R.string.cancel));
        CharSequence[] items = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(activity);
        dialog.setTitle(R.string.homework_search_subject_title);
        dialog.setItems(items, new HomeworkSearchSubjectDialogListener(activity));
        dialog.show();
    }
    
    // Offers the start times that lie before the chosen end time.
    static void showStartDialog(HomeworkSearchActivity activity) {
        activity.startOptions.clear();
        // With the end on "all", the slice is entry 0 plus every past entry, allOptions[0] to
        // allOptions[6].
        if (activity.endIndex == 0) {
            for (HashMap m : (List<HashMap>) activity.allOptions) {
                if (Long.valueOf((String) m.get("time")) <= 0) {
                    activity.startOptions.add(m);
                }
            }
        } else {
            // endIndex is read against the current endOptions, which only showEndDialog and
            // onRestoreInstanceState rebuild.
            long endLimit = Long.valueOf((String) ((HashMap) activity.endOptions.get(activity.endIndex)).get("time"));
            for (HashMap m : (List<HashMap>) activity.allOptions) {
                long time = Long.valueOf((String) m.get("time"));
                // The all-times entry is kept whatever the end is.
                if (time == 0) {
                    activity.startOptions.add(m);
                    continue;
                }
                // Only past entries before the end qualify. Example: end one week before
                // (-604800000) keeps -15552000000, -7776000000, -2592000000 and -1209600000, five
                // options with the all entry; a future end keeps all six past entries.
                if (time < endLimit && time < 0) {
                    activity.startOptions.add(m);
                }
            }
        }
        List list = new ArrayList();
        for (HashMap m : (List<HashMap>) activity.startOptions) {
            list.add(m.get("title"));
        }
        // Cancel goes after the titles, so dialog positions below startOptions.size() match
        // startOptions indices and position startOptions.size() is cancel.
        list.add(activity.getString(R.string.cancel));
        CharSequence[] items = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(activity);
        dialog.setTitle(R.string.homework_search_start_title);
        dialog.setItems(items, new HomeworkSearchTimeDialogListener(activity));
        dialog.show();
    }
    
    // Offers the end times that lie after the chosen start time.
    static void showEndDialog(HomeworkSearchActivity activity) {
        activity.endOptions.clear();
        // With the start on "all", every entry of allOptions is offered.
        if (activity.startIndex == 0) {
            activity.endOptions.addAll(activity.allOptions);
        } else {
            long startLimit = Long.valueOf((String) ((HashMap) activity.startOptions.get(activity.startIndex)).get("time"));
            for (HashMap m : (List<HashMap>) activity.allOptions) {
                long time = Long.valueOf((String) m.get("time"));
                if (time == 0) {
                    activity.endOptions.add(m);
                    continue;
                }
                // Example: start one month before (-2592000000) keeps the two-week, one-week and
                // three-day past entries and the four future ones, eight options with the all
                // entry.
                if (time > startLimit) {
                    activity.endOptions.add(m);
                }
            }
        }
        List list = new ArrayList();
        for (HashMap m : (List<HashMap>) activity.endOptions) {
            list.add(m.get("title"));
        }
        // As in the start dialog, cancel is the extra last position, one past the end of
        // endOptions.
        list.add(activity.getString(R.string.cancel));
        CharSequence[] items = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(activity);
        dialog.setTitle(R.string.homework_search_end_title);
        dialog.setItems(items, new HomeworkSearchClassDialogListener(activity));
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_search_activity);
        subtitle = getString(R.string.homework_search);
        titleBar = (TitleActionBar) findViewById(R.id.homework_search_title_bar);
        titleBar.setup(1, null, R.drawable.actionbar_search_ic, subtitle, getString(R.string.action_search));
        titleBar.setOnZoneClickListener(this);
        subjectRow = findViewById(R.id.homework_search_subject_row);
        subjectRow.setOnClickListener(new HomeworkSearchSubjectClickListener(this));
        subjectText = (TextView) findViewById(R.id.homework_search_subject_text);
        startRow = findViewById(R.id.homework_search_start_row);
        startRow.setOnClickListener(new HomeworkSearchStartClickListener(this));
        startText = (TextView) findViewById(R.id.homework_search_start_text);
        endRow = findViewById(R.id.homework_search_end_row);
        endRow.setOnClickListener(new HomeworkSearchEndClickListener(this));
        endText = (TextView) findViewById(R.id.homework_search_end_text);
        // With no class id, no class found or no subjects, the list stays empty and the subject
        // dialog offers only "all" and cancel.
        String classId = ProfileDao.getCurrentProfile().classId;
        if (classId != null) {
            ClassEntity cls = ClassEntityDao.findClassById(classId);
            if (cls != null && cls.subjects != null && cls.subjects.size() > 0) {
                Iterator iterator = cls.subjects.iterator();
                while (iterator.hasNext()) {
                    ClassEntity.ClassSubject sj = (ClassEntity.ClassSubject) iterator.next();
                    String k = sj.subject;
                    if (k != null && k.length() > 0 && subjects != null && !subjects.contains(k)) {
                        subjects.add(k);
                    }
                }
            }
        }
        // Keep entries in ascending time after the all entry; the filters above and the rebuild in
        // onRestoreInstanceState rely on that order.
        HashMap m = new HashMap();
        m.put("title", getString(R.string.time_all));
        m.put("time", "0");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_half_year_before));
        m.put("time", "-15552000000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_three_months_before));
        m.put("time", "-7776000000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_one_month_before));
        m.put("time", "-2592000000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_two_week_before));
        m.put("time", "-1209600000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_one_week_before));
        m.put("time", "-604800000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_three_days_before));
        m.put("time", "-259200000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_three_days_after));
        m.put("time", "259200000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_one_week_after));
        m.put("time", "604800000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_two_week_after));
        m.put("time", "1209600000");
        allOptions.add(m);
        m = new HashMap();
        m.put("title", getString(R.string.time_one_month_after));
        m.put("time", "2592000000");
        allOptions.add(m);
        // The initial start slice is every entry with time <= 0, allOptions[0..6]; endOptions
        // starts as the whole list, and both indices and times select the all entry with time 0.
        for (int i = 0; i < allOptions.size(); i++) {
            m = (HashMap) allOptions.get(i);
            if (Long.valueOf((String) m.get("time")) <= 0) {
                startOptions.add(m);
            }
        }
        startIndex = 0;
        startTime = 0;
        endOptions.addAll(allOptions);
        endIndex = 0;
        endTime = 0;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (subject != null) {
            subjectText.setText(subject);
        } else {
            subjectText.setText(getString(R.string.time_all));
        }
        // Both indices must lie inside the current slices; after a restore they index the rebuilt
        // slices.
        HashMap m = (HashMap) startOptions.get(startIndex);
        startText.setText((CharSequence) m.get("title"));
        m = (HashMap) endOptions.get(endIndex);
        endText.setText((CharSequence) m.get("title"));
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.brinotro.jjg.homework.search.subject", subject);
        // Sizes are saved instead of the lists because a start slice is always a prefix of
        // allOptions and an end slice is always the all entry plus a suffix of it.
        outState.putInt("com.brinotro.jjg.homework.search.start.count", startOptions.size());
        outState.putInt("com.brinotro.jjg.homework.search.start.index", startIndex);
        outState.putInt("com.brinotro.jjg.homework.search.end.count", endOptions.size());
        outState.putInt("com.brinotro.jjg.homework.search.end.index", endIndex);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate has built allOptions and before onResume shows the
        // restored titles.
        super.onRestoreInstanceState(savedInstanceState);
        subject = savedInstanceState.getString("com.brinotro.jjg.homework.search.subject");
        startOptions.clear();
        int n = savedInstanceState.getInt("com.brinotro.jjg.homework.search.start.count");
        // The start slice is rebuilt as the first n entries; a saved count of 5 restores
        // allOptions[0..4].
        for (int i = 0; i < n; i++) {
            HashMap m = (HashMap) allOptions.get(i);
            startOptions.add(m);
        }
        startIndex = savedInstanceState.getInt("com.brinotro.jjg.homework.search.start.index");
        // The start time is read back from the selected entry, so a search right after a restore
        // uses the restored window.
        startTime = Long.valueOf((String) ((HashMap) startOptions.get(startIndex)).get("time"));
        endOptions.clear();
        HashMap m = (HashMap) allOptions.get(0);
        endOptions.add(m);
        n = savedInstanceState.getInt("com.brinotro.jjg.homework.search.end.count");
        // Example with 11 entries and a saved count of 5: i runs 4, 3, 2, 1 and adds
        // allOptions[7..10] after the all entry, still in ascending order.
        for (int i = n - 1; i > 0; i--) {
            m = (HashMap) allOptions.get(allOptions.size() - i);
            endOptions.add(m);
        }
        endIndex = savedInstanceState.getInt("com.brinotro.jjg.homework.search.end.index");
        // The end time is read back from the selected end entry in the same way as the start time.
        endTime = Long.valueOf((String) ((HashMap) endOptions.get(endIndex)).get("time"));
    }
    
    @Override
    public final void onZoneClick(final TitleZone zone) {
        switch (zone) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                // search.subject is sent only when a subject is chosen; start and end are always
                // sent, with 0 for all times.
                Intent i = new Intent(HomeworkSearchActivity.this, HomeworkSearchResultActivity.class);
                if (subject != null) i.putExtra("search.subject", subject);
                i.putExtra("search.start", startTime);
                i.putExtra("search.end", endTime);
                startActivity(i);
                break;
            default:
                break;
        }
    }
}

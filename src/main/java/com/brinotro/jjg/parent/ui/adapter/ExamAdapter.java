/*
 * Builds and shows the exam list for a class. queryExams reads the current account's Test records
 * with type "1" through TestDao. It turns each test that has at least one subject into an ExamItem
 * whose subject names leave out the default subject string, and returns those items without
 * touching the adapter. addExams then replaces or extends the adapter's items, and getView renders
 * each item as a title plus, for supported exams, a space-separated subject line. addExams does
 * not call notifyDataSetChanged, so the list only redraws when that is called separately.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.TestDao;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 成绩列表适配器
 * 
 */
public final class ExamAdapter extends BaseAdapter {

    /**
     * Holds ExamItem objects; getView casts each entry to ExamItem.
     */
    private List items;
    private BaseActivity context;
    // 不显示的科目名
    private String subjectFilter;
    /**
     * Drives getItemViewType and the branch taken in getView; addExams sets it to true and nothing
     * in this class sets it to false.
     */
    private boolean examMode = true;
    
    /**
     * Constructor
     * 
     */
    public ExamAdapter(BaseActivity activity) {
        items = new ArrayList();
        this.context = activity;
        // Read from resources once; in queryExams any subject whose name equals this string is
        // dropped from an exam's subject list.
        this.subjectFilter = context.getResources().getString(R.string.default_subject);
    }
    
    /**
     * 遍历Test，按班级筛选，整理科目名，存到列表供显示
     */
    public List queryExams(String clazzId, Calendar start) {
        List exams = new ArrayList();
        List tests = null;
        // With a start date, only tests created before it are fetched, newest first by create_at.
        // Without one but with a class id, all of that class's tests are fetched. With neither,
        // the result is an empty list. Both the start millis and the account number are passed as
        // strings through String.valueOf.
        if (start != null)
            if (start != null)
                tests = TestDao.listQuery(Test.class, false, "create_at<? and class_id=? and account_id=? and type=?", new String[] { String.valueOf(start.getTimeInMillis()), clazzId,
                    String.valueOf(AccountDao.getAccountNum()), "1" }, "create_at Desc", null);
            else
                tests = TestDao.listQuery(Test.class, false, "create_at>? and class_id=? and account_id=? and type=?", new String[] { String.valueOf(start.getTimeInMillis()), clazzId,
                    String.valueOf(AccountDao.getAccountNum()), "1" }, "create_at Desc", null);
        else if (clazzId != null)
            tests = TestDao.listQuery(Test.class, false, "account_id=? and class_id=? and type=?", new String[] { String.valueOf(AccountDao.getAccountNum()), clazzId, "1" }, "create_at Desc", null);
        else
            tests = new ArrayList();
        // 整理每个考试的科目名
        if (tests != null) {
            for (Iterator iterator = tests.iterator(); iterator.hasNext();) {
                Test test = (Test) iterator.next();
                // A test with a null or empty subject list produces no row at all.
                if (test.subjects != null && test.subjects.size() > 0) {
                    ExamItem item = new ExamItem();
                    for (Iterator iterator2 = test.subjects.iterator(); iterator2.hasNext();) {
                        Test.SubjectMark subject = (Test.SubjectMark) iterator2.next();
                        // For example, subjects [Math, default] with the default subject as filter
                        // give [Math]. A null filter makes this test false, so no names are
                        // collected.
                        if (subjectFilter != null && !subjectFilter.equals(subject.subject)) {
                            item.subjects.add(subject.subject);
                        }
                    }
                    item.classId = test.classId;
                    item.testId = test.id;
                    item.name = test.name;
                    item.createAt = test.createAt;
                    // Decides in getView whether the subject line is shown.
                    item.supported = test.isSupported();
                    exams.add(item);
                }
            }
        }
        return exams;
    }
    
    /**
     * 更新list和adapter，显示改变
     * 
     * @param newExams
     * @param tail 是否在本地数据尾部添加
     */
    public void addExams(List newExams, boolean tail) {
        examMode = true;
        // With tail true the new items are appended, so 10 shown plus 10 new gives 20; with tail
        // false the list is replaced.
        if (tail) {
            items.addAll(newExams);
        } else {
            items.clear();
            items.addAll(newExams);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < getCount() ? items.get(position)
                : null;
    }

    /**
     * 获取list的尾部项目
     */
    public Object getLastExam() {
        // Returns null when the list is empty; otherwise the last item, which under the
        // newest-first query order is the oldest exam loaded.
        int count = getCount();
        return count > 0 ? items.get(count - 1)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types from RowType let the list keep separate recycle pools for exam rows and
        // student rows.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // At any moment every row has the same type, chosen by examMode and not by position.
        return examMode ? RowType.ROW_EXAM.ordinal()
                : RowType.ROW_STUDENT.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ExamViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then kept in the tag for reuse.
        if (view == null) {
            holder = new ExamViewHolder();
            if (examMode) {
                view = LayoutInflater.from(JJGApp.appContext).inflate(
                        R.layout.class_exam_list_exam_item, parent, false);
                holder.titleView = (TextView) view
                        .findViewById(R.id.ExamId);
                holder.subtitleView = (TextView) view
                        .findViewById(R.id.ExamDetailId);
            } 
            view.setTag(holder);
        } else {
            holder = (ExamViewHolder) view.getTag();
        }
        ExamItem item = (ExamItem) items.get(position);
        if (item != null) {
            if (examMode) {
                // Supported exams set the subject line back to VISIBLE, because a recycled view
                // may still be GONE from an earlier unsupported row; unsupported exams hide it
                // with GONE so the title takes its space.
                if (item.supported) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    if (item.subjects != null && item.subjects.size() > 0) {
                        // Each subject name is followed by a space, so [Math, English] gives "Math
                        // English ".
                        StringBuilder sb = new StringBuilder();
                        for (Iterator iterator = item.subjects.iterator(); iterator.hasNext();) {
                            sb.append((String) iterator.next()).append(" ");
                        }
                        holder.subtitleView.setText(sb.toString());
                    } else {
                        holder.subtitleView.setText("");
                    }
                    holder.titleView.setText(item.name);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.titleView.setText(item.name);
                }
            } else {
                // Student-style rows show the name and a thumbnail that ImageLoader loads from the
                // item's icon URL and level.
                holder.titleView.setText(item.name);
                ImageLoader.displayThumbnailWithDefault(holder.icon, context,
                        item.iconUrl, item.level);
            }
        }
        return view;
    }
}

/*
 * Lists Test records as title and value rows. The static queryTests loads type 2 tests for the
 * current account and a class, newest first, and addTests puts them in the adapter, either
 * appended or replacing what is there. Supported tests show their subject names in the value line;
 * others show only the name.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TestAdapter extends BaseAdapter {

	private List<Test> items;
	
	public TestAdapter() {
		items = new ArrayList<Test>();
	}
	
	/**
	 * With time set, returns only tests created before time in milliseconds; with no time and no
	 * class, an empty list; otherwise all of the class's tests. The time branch does not check
	 * classNum.
	 */
	public static List queryTests(String classNum, Calendar time) {
        List tests = new ArrayList();
        if (time != null) {
            tests = TestDao.listQuery(Test.class, false,
            		"create_at<? and class_id=? and account_id=? and type=?",
                        new String[] { String.valueOf(time.getTimeInMillis()),
                                classNum,
                                String.valueOf(AccountDao.getAccountNum()),
                                String.valueOf(2) }, "create_at Desc", null);
        } else if (classNum == null) {
            tests = new ArrayList();
        } else {
            tests = TestDao.listQuery(Test.class, false,
            		"account_id=? and class_id=? and type=?",
                        new String[] { String.valueOf(AccountDao.getAccountNum()),
                            classNum, String.valueOf(2) }, "create_at Desc", null);
        }
        return tests;
    }

    /**
     * Neither branch notifies, so the caller must call notifyDataSetChanged; lists must not be
     * null.
     */
    public final void addTests(List lists, boolean append) {
    	if (append) {
    		this.items.addAll(lists);
    	} else {
    		this.items.clear();
    		this.items.addAll(lists);
    	}
    }
    
    /**
     * Unlike addTests, this notifies right away.
     */
    public final void clearTests() {
        this.items.clear();
        this.notifyDataSetChanged();
    }
    
    /**
     * The last item, which is the oldest when pages come from queryTests' descending order; null
     * when empty.
     */
    public Test getLastTest() {
        if (this.getCount() > 0) {
            return this.items.get(this.getCount() - 1);
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return position < 0 || position >= this.getCount() ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextPairHolder textPair = null;
        if (convertView == null) {
            textPair = new TextPairHolder();
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(
                    R.layout.text_pair_entry, parent, false);
            textPair.titleView = (TextView) convertView.findViewById(R.id.text_pair_entry_title);
            textPair.valueView = (TextView) convertView.findViewById(R.id.text_pair_entry_value);
            convertView.setTag(textPair);
        }  else {
            textPair = (TextPairHolder) convertView.getTag();
        }
        Test test = this.items.get(position);
        // A null item leaves the recycled row with whatever it showed before.
        if (test != null) {
            String title = null;
            if (test.isSupported()) {
                textPair.valueView.setVisibility(View.VISIBLE);
                // Joins subject names, each followed by a space, skipping the localized
                // test_subject_others string: Math, Others, English with others "Others" gives
                // "Math English ". With no subjects the value is empty.
                if (test.subjects != null && test.subjects.size() > 0) {
                    StringBuilder b = new StringBuilder();
                    String others = JJGApp.appContext
                            .getResources().getString(R.string.test_subject_others);
                    for (Test.SubjectMark subject : (List<Test.SubjectMark>) test.subjects) {
                        if (others != null) {
                            if (! others.equals(subject.subject)) {
                                b.append(subject.subject).append(" ");
                            }
                        } else {
                            b.append(subject.subject).append(" ");
                        }
                    }
                    textPair.valueView.setText(b.toString());
                } else {
                    textPair.valueView.setText("");
                }
                title = test.name;
            } else {
                // Unsupported tests hide the value line and show only the name.
                textPair.valueView.setVisibility(View.GONE);
                title = test.name;
            }
            textPair.titleView.setText(title);
        }
        return convertView;
    }

   
}

/*
 * Carries one exam row built by ExamAdapter.queryExams: its ids, name, creation time, the subject
 * names kept, and whether the subject line is shown.
 */
package com.brinotro.jjg.parent.ui.adapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 成绩项目
 * 
 */
public final class ExamItem {
    /**
     * 班级id
     */
    public String classId;
    /**
     * 考试id
     */
    public String testId;
    /**
     * 标题
     */
    public String name;
    /**
     * 时间        
     */
    public Calendar createAt;
    /**
     * 科目名
     */
    public List subjects;
    
    public int level;
    
    String iconUrl;
    
    public boolean supported;
    
    public ExamItem() {
        // The subject list starts out empty, never null.
        subjects = new ArrayList();
    }
}

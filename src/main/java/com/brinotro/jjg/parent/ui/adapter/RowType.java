package com.brinotro.jjg.parent.ui.adapter;

/**
 * active Row types in the list Adapter
 * @see ExamAdapter
 */
enum RowType {
    /**
     * 老师类型列表行，显示考试
     */
    ROW_EXAM,
    /**
     * 学生类列表行，显示学生
     */
    ROW_STUDENT
}

/*
 * Holds one row's subject name and mark, as built by convertMarks for MarkAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

/**
 * 成绩列表数据项
 */
public final class MarkItem {

    public String subject;
    public float mark;

}

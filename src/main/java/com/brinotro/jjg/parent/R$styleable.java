/*
 * Arrays of attribute ids, each paired with index constants that pick one entry from it.
 */
package com.brinotro.jjg.parent;

public final class R$styleable {
    /**
     * Index 1 into DatePickerAttrs picks 2130771969, which equals R$attr.endYear; index 0 picks
     * 2130771968, which equals R$attr.startYear.
     */
    public static final int DatePicker_endYear = 1;
    public static final int DatePicker_startYear = 0;
    public static final int PullToRefreshListView_showNoFooter = 0;
    public static final int RoundedCornersImage_cornerRadius = 0;
    public static final int SectionLayout_space = 0;
    public static final int[] DatePickerAttrs = {2130771968, 2130771969};
    public static final int[] PullToRefreshListViewAttrs = {2130771970};
    public static final int[] RoundedCornersImageAttrs = {2130771971};
    public static final int[] SectionLayoutAttrs = {2130771972};
}

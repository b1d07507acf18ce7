/*
 * Ids of five custom attributes, numbered in the order startYear, endYear, showNoFooter,
 * cornerRadius, space rather than in listed order.
 */
package com.brinotro.jjg.parent;

public final class R$attr {
    public static final int cornerRadius = 2130771971;
    public static final int endYear = 2130771969;
    public static final int showNoFooter = 2130771970;
    public static final int space = 2130771972;
    public static final int startYear = 2130771968;
}

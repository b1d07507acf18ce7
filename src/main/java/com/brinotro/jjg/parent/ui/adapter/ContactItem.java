/*
 * Data for one contact cell: single-user fields, four-slot cluster arrays, a position, and the
 * footer and cluster flags.
 */
package com.brinotro.jjg.parent.ui.adapter;

public final class ContactItem {

    public String icon;

    public String key;

    public String[] icons;

    public int[] genders;

    public int position;

    public boolean isFooter;

    public boolean isCluster;

    int gender;

}

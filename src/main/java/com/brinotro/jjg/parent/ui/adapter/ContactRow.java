/*
 * One list row: a user, a class with up to four member thumbnails, or a section title, told apart
 * by rowType.
 */
package com.brinotro.jjg.parent.ui.adapter;

import com.brinotro.jjg.parent.util.SegmentResult;

public final class ContactRow {
    public String   userNum;
    public String   displayName;
    public int      gender;
    public String   icon;
    // 1 = class, 2 = user, 3 = section title
    public int      rowType;
    public String[] clusterIcons;
    public int[]    clusterGenders;
    public SegmentResult sortKey;
}

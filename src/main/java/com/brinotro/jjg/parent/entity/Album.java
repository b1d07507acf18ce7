/*
 * Album record whose natural order depends only on type: icon, cover, default, then custom,
 * following the numeric constants 0 to 3.
 */
package com.brinotro.jjg.parent.entity;

import java.util.Calendar;

public class Album extends AbstractEntity implements Comparable {

	public static final int TYPE_ICON = 0;
	public static final int TYPE_COVER = 1;
	public static final int TYPE_DEFAULT = 2;
	public static final int TYPE_CUSTOM = 3;
	public String id;
	public String owner;
	public int type;
	public String name;
	public String desc;
	public String url;
	public Calendar createAt;
	public Calendar lastModified;
	public int count;

	@Override
	public int compareTo(Object another) {
		// The raw Comparable entry point casts and delegates, so comparing with anything that is
		// not an Album throws ClassCastException.
		return this.compareTo((Album) another);
	}

	public int compareTo(Album another) {
		if (this.type < another.type) {
			return -1;
		} else if (this.type == another.type) {
			return 0;
		} else {
			return 1;
		}
	}
}

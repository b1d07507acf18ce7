/*
 * Lightweight entity holding id, version and creation time, with no @Table or @Column annotations.
 */
package com.brinotro.jjg.parent.entity;

import java.util.Calendar;

public class NoteLite extends AbstractEntity {
	public String id;
	
	public int version;
	
	public Calendar createAt;
}

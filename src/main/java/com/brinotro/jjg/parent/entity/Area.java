/*
 * Region row with a name, a code, a level from TYPE_PROVINCE through TYPE_CITY to TYPE_AREA, and a
 * second code kept in pcode.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

/**
 * 地区实体，类型为省、市或区。
 */
@Table(name = "area")
public class Area extends AbstractEntity {

	public static final int TYPE_PROVINCE = 0;
	public static final int TYPE_CITY = 1;
	public static final int TYPE_AREA = 2;

	@Column
	public String name;
	@Column
	public String code;
	@Column
	public int type;
	@Column
	public String pcode;
}

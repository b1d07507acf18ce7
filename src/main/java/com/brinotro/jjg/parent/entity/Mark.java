/*
 * Row of the "mark" table holding one float score with its type, subject, num, classId and
 * accountId; it has no behaviour beyond these fields.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "mark")
public class Mark extends AbstractEntity {	
	
	@Column
	public String	id;
	
	@Column
	public float	mark;
	
	@Column
	public int		type;
	
	@Column
	public String	subject;
	
	@Column
	public String	num;
	
	@Column
	public String	classId;
	
	@Column
	public String accountId;

}

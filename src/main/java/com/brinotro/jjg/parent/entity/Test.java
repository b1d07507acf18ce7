/*
 * Holds a test's metadata and an in-memory list of per-subject marks, with a lookup of one
 * subject's total.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@Table(name = "test")
public class Test extends TypedAbstractEntity  {
	
	public static final int TYPE_NORMAL=1;
	public static final int TYPE_SEARCH=2;
	
	
	@Column
	public String id;
	
	@Column
	public String accountId;
	
	@Column
	public String classId;
	
	@Column
	public String name;
	
	@Column
	public String subjectstring;
	
	@Column
	public String sender;
	
	@Column
	public int type;
	
	
	@Column
    public Calendar createAt;
	
	public List subjects;
	
	
	/**
	 * Scans subjects in order and returns the total of the first SubjectMark whose subject equals
	 * the key; a null key, null list or no match gives 0, so with [math 92.5] "math" yields 92.5
	 * and "art" yields 0.
	 */
	public float getSubjectTotal(String subjectKey) {
	    if (null == subjectKey)return 0;
	    if (null != subjects) {
	        Iterator i = subjects.iterator();
	        while (i.hasNext()) {
        	    SubjectMark s = (SubjectMark)i.next();
        	    if (subjectKey.equals(s.subject)) {
        		return s.total;
        	    }
	        }
	    }
	    return 0;
	}

	public static class SubjectMark {
		public String subject;
		public float total;
	}

}

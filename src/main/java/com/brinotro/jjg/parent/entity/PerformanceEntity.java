/*
 * Holds one performance record's columns in the PerformanceEntity table and builds a mention line
 * for its sender by looking the sender number up through UserDao.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.UserDao;

import java.util.Calendar;
import java.util.List;

@Table(name = "PerformanceEntity")
public class PerformanceEntity extends TypedAbstractEntity {
	
	@Column
	public String id;
	
	@Column
	public String accountId;
	
	@Column
	public String classId;
	
	@Column
	public String senderNumber;
	
	@Column
	public String text;
	
	@Column
	public String mentionString;
	
	@Column
    public int smsType;
	
	public List mentions;
	
	@Column
    public Calendar createAt;
	
	
	
	/**
	 * Returns the resource-formatted mention for the sender's name, or an empty string when
	 * UserDao finds no user for senderNumber.
	 */
	public String makeMentionText() {
	    StringBuffer mentionBuffer = new StringBuffer();
	    User user = UserDao.getUser(this.senderNumber);
         if (user != null) {
        	 mentionBuffer.append(JJGApp.appContext.getResources().getString(R.string.mention_format, user.name));
         }
	  return mentionBuffer.toString();
	}

	
}

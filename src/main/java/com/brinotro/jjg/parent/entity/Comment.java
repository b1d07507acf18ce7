/*
 * Comment on a message, as text or voice, with sender, time and location. The four-argument
 * constructor stamps createAt with the current time.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.util.Calendar;

@Table(name = "comment")
public class Comment extends AbstractEntity {

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_VOICE = 1;
	
	public static final int TYPE_SHOW_MSG_FROM = 99;

	@Column
	public String messageId;

	@Column
	public int type;
	
	@Column
	public String userId;
	
	@Column
	public String text;
	
	@Column
	public Calendar createAt;
	
	@Column
	public String location;
	
	// 通过此字段显示发送者签名信息
	public boolean isShowFrom;
	
	@Column
	public int len;
	
	public String voiceCmtAttach;
	
	public Comment () {
		
	}
	
	public Comment (String msgId, String uid, String text, String exp) {
		messageId = msgId;
		userId = uid;
		this.text = text;
		// The exp argument is stored as the location.
		location = exp;
		createAt = Calendar.getInstance();
		createAt.setTimeInMillis(System.currentTimeMillis());
	}
}

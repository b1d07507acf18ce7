/*
 * Group activity record (comment, group closed, exited or removed, emotion, homework praise) and
 * the one-line summary shown for it. getBriefString looks up the sender by senderNumber, then
 * builds the text from the type. Unsupported records give their raw text. Emotion and praise
 * records use localized format strings, with details fetched by extUniqueId from the message or
 * homework store.
 */
package com.brinotro.jjg.parent.entity;

import android.content.res.Resources;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.UserDao;

import java.util.Calendar;

/**
 * 群活动记录实体对象
 */
@Table(name = "activity")
public class ActivityEntity extends TypedAbstractEntity {
	
	/** 评论 */
	public static final int TYPE_COMMENT = 1;
	/** 关闭群 */
	public static final int TYPE_CLOSE_GROUP = 2;
	/** 退出群 */
	public static final int TYPE_EXIT_GROUP = 3;
	/** 被移出群 */
	public static final int TYPE_DEL_FROM_GROUP = 4;
	/** 群表情 */
	public static final int TYPE_EMOTION = 5;
	/** 作业表扬 */
	public static final int TYPE_HOMEWORK_APPRAISE = 6;
	
	@Column
	public String id;
	
	@Column
	public String accountId;
	
	@Column
	public String senderNumber;
	
	@Column
	public String text;
	
	@Column
	public String place;
	
	@Column
	public int emotion;
	
	@Column
	public String extUniqueId;
	
	@Column
	public Calendar createAt;
	
	@Column
	public int type;
	
	/**
	 * Returns null when no user matches senderNumber. For example, a TYPE_COMMENT record with text
	 * "hi" gives the sender's display name followed by ": hi".
	 */
	public String getBriefString() {
		User sender = null;
		String result = "";
		sender = UserDao.getUser(senderNumber);
		if (null == sender) {
			result = null;
		} else {
			// isSupported() is inherited from the parent type; records it rejects fall back to
			// their raw text.
			if (!isSupported()) {
				result = text;
			} else {
				Resources res = JJGApp.appContext.getResources();
				switch (type) {
					case TYPE_COMMENT:
						return (sender.getDisplayName() + ": " + text);
					case TYPE_EXIT_GROUP:
					case TYPE_CLOSE_GROUP:
					case TYPE_DEL_FROM_GROUP:
						return text;
					case TYPE_EMOTION:
						// emotion indexes this array directly, so it must stay within the array's
						// bounds.
						String[] extStrs = res.getStringArray(R.array.homework_goodjob_string);
						Jmessage message = JmessageDao.findById(extUniqueId);
						if (null != message) {
							int emoId = -1;
							// Message types 1 to 4 each pick an icon label. Any other type leaves
							// emoId at -1, so the method returns result unchanged as the empty
							// string.
							switch (message.type) {
								case 1:
									emoId = R.string.icon_ui_show_follow;
									break;
							case 2:
								emoId = R.string.icon_ui_real;
									break;
							case 3:
								emoId = R.string.icon_ui_str_performance;
									break;
							case 4:
								emoId = R.string.icon_ui_read;
									break;
							default:
								emoId = -1;
							}
							if (emoId != -1) {
								result = String.format(extStrs[emotion], sender.getDisplayName(), res.getString(emoId));
							}
							return result;
						}
						// 找不到对应消息时，按作业表扬的文字处理
					case TYPE_HOMEWORK_APPRAISE:
						String count;
						// A missing homework fills the subject slot with an empty string instead
						// of failing.
						Homework hw = HomeworkDao.findById(extUniqueId);
						if (null != hw) {
							count = hw.subject;
						} else {
							count = "";
						}
						result = String.format(res.getString(R.string.str_homework_appraise), sender.getDisplayName(), count);
						return result;
					default:
						return res.getString(R.string.unsupported_activity_type);
				}
			}
		}
		return result;
	}
}

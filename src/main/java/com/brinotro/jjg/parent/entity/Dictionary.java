/*
 * Key-value rows with a type, key, value and update time. The constants are the key strings in
 * use, grouped by prefix: first run and first sign-in, unread counters per feature, a recent-user
 * string, an initial password, guide markers for each screen, and publish progress.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.util.Calendar;

@Table(name = "dictionary")
public class Dictionary extends AbstractEntity {
	
	public static final String KEY_FIRST_TIME = "com.brinotro.dictionary.key.first_time";
	
	public static final String KEY_FIRST_SIGNIN = "com.brinotro.dictionary.first.signin";
	
	/**
	 * The unread keys share the prefix ending in key.unread and differ only in the last segment,
	 * so each must stay unique to keep the counters apart.
	 */
	public static final String KEY_READ_COUNT = "com.brinotro.dictionary.key.unread.reads";
	
	public static final String KEY_COURSE_COUNT = "com.brinotro.dictionary.key.unread.courses";
	
	public static final String KEY_TOTAL_JOINER_COUNT = "com.brinotro.dictionary.key.unread.joiners";
	
	public static final String KEY_HOMEWORK_COUNT = "com.brinotro.dictionary.key.unread.homework";
	
	public static final String KEY_TEST_COUNT = "com.brinotro.dictionary.key.unread.tests";

	public static final String KEY_INVITATION_COUNT = "com.brinotro.dictionary.key.unread.invitations";
	
	public static final String KEY_PERFORMANCE_COUNT = "com.brinotro.dictionary.key.unread.performances";

	public static final String KEY_UNREAD_ACTIVITIES = "com.brinotro.dictionary.key.unread.activities";
	
	public static final String KEY_UNREAD_BULLETIN = "com.brinotro.dictionary.key.unread.bulletin";
	
	public static final String KEY_UNREAD_CHATS = "com.brinotro.dictionary.key.unread.chats";
	
	public static final String KEY_UNREAD_GROUP = "com.brinotro.dictionary.key.unread.group";
	
	public static final String KEY_RECENT_USER_STRING = "com.brinotro.dictionary.recent_user";
	
	public static final String KEY_INIT_PASSWD = "com.brinotro.dictionary.key.init_passwd";

	/**
	 * The HAND_GUIDE keys, like KEY_FIRST_SIGNIN, lack the key segment the others carry. Changing
	 * any key string leaves values already saved under the old string unreachable.
	 */
	public static final String HAND_GUIDE_MAIN_ACTIVITY = "com.brinotro.dictionary.hand.guide.main.activity";
	public static final String HAND_GUIDE_GROUP_LIST_ACTIVITY = "com.brinotro.dictionary.hand.guide.group.list.activity";
	public static final String HAND_GUIDE_GROUP_TIMELINE_ACTIVITY = "com.brinotro.dictionary.hand.guide.group.timeline.activity";
	public static final String HAND_GUIDE_CHAT_ACTIVITY = "com.brinotro.dictionary.hand.guide.chat.activity";
	
	public static final String KEY_PUBLISH_PROGRESS = "com.brinotro.dictionary.key.publish_progress";
	
	@Column
	public String type;

	@Column
	public String key;

	@Column
	public String value;

	@Column
	public Calendar updateAt;

}

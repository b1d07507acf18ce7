/*
 * Single chat record: either a message (text, image, voice, video) or a group event (invite, kick,
 * quit, rename), with helpers that render it as one line of text. The event format strings are
 * read from app resources once, when the class loads, so JJGApp.appContext must be set before
 * first use. The sender and the affected users are resolved through UserDao from userId and
 * extUserIds. getContentDescription picks a format by type and fills in names, using the localized
 * "me" string when the current account is the actor.
 */
package com.brinotro.jjg.parent.entity;

import android.content.res.Resources;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实际对话记录的数据结构。
 */
@Table(name = "chat_entry")
public class ChatEntry extends TypedAbstractEntity {

	private static Resources resource = JJGApp.appContext.getResources();

	private static final String DESC_INVITE_FORMAT = resource.getString(R.string.chat_invite);
	private static final String DESC_KICK_FORMAT = resource.getString(R.string.chat_kick);
	private static final String DESC_QUIT_FORMAT = resource.getString(R.string.chat_quit);
	private static final String DESC_RENAME_FORMAT = resource.getString(R.string.chat_rename);

	/**
	 * 文字聊天
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 图片聊天
	 */
	public static final int TYPE_IMAGE = 2;
	/**
	 * 语音聊天
	 */
	public static final int TYPE_VOICES = 3;
	/**
	 * 视频聊天
	 */
	public static final int TYPE_VIDEO = 4;
	/**
	 * 邀请进群
	 */
	public static final int TYPE_INVITE = 100;
	/**
	 * 踢出群
	 */
	public static final int TYPE_KICKED = 101;
	/**
	 * 退出群
	 */
	public static final int TYPE_QUIT = 102;

	public static final int TYPE_MODIFY = 103;

	/**
	 * 关联的账号。
	 */
	@Column
	public String accountId;

	/**
	 * 此记录所属的群聊ID。
	 */
	@Column
	public String chatId;

	/**
	 * 记录的类型，文字则直接显示，语音则记录地址。
	 * @see ChatEntry#TYPE_IMAGE
	 * @see ChatEntry#TYPE_TEXT
	 * @see ChatEntry#TYPE_VIDEO
	 * @see ChatEntry#TYPE_VOICES
	 */
	@Column
	public int type;

	/**
	 * 文字聊天此字段保存聊天内容，语音或图片等格式的聊天则保存<code>URL</code>
	 */
	@Column
	public String content;

	/**
	 * 记录ID。
	 */
	@Column
	public String id;

	/**
	 * USERID号码。
	 */
	@Column
	public String userId;
	
	/**
	 * EXTUSERID号码。
	 */
	@Column
	public String extUserId;
	
	/**
	 * Ids, as Strings, of the users an event acts on; kept in memory only, unlike extUserId, which
	 * is a column.
	 */
	public List extUserIds;

	/**
	 * 每条记录的创建时间。
	 */
	@Column
	public Calendar createAt;

	/**
	 * 语音聊天的声音时长。
	 * 
	 * @see ChatEntry#TYPE_VOICES
	 */
	@Column
	public int len;
	
	@Column
	public String loc;

	/**
	 * 判断是否是自己发送的。
	 * 
	 * @return 是否是自己发送的
	 */
	public boolean isSelf() {
		// A stored accountId wins; otherwise the signed-in account number from AccountDao is used.
		// userId must be non-null, or equals throws.
		if (accountId != null && accountId.length() > 0) {
			return userId.equals(accountId);
		} else {
			String accNum = AccountDao.getAccountNum();
			return userId.equals(accNum);
		}
	}

	/**
	 * 获取发送者。
	 * 
	 * @return 发送者
	 */
	public User getSender() {
		return UserDao.getUser(userId);
	}

	public List getExtUsersName() {
		List nameList = new ArrayList();
		// extUserIds must be non-null here, unlike getExtUsersNameString, which returns an empty
		// string for null.
		for(Object item : extUserIds){
			String extUserId = (String)item;
			User user = UserDao.getUser(extUserId);
			if(user != null){
				nameList.add(user.getDisplayName());
			}
		}
		return nameList;
	}
	
	/**
	 * Joins display names with the localized separator, puts the "me" string in place of the
	 * current user and skips unknown ids. For example, users X and Y with separator S build
	 * "XSYS", which is trimmed to "XSY".
	 */
	public String getExtUsersNameString(){
		if(extUserIds != null && extUserIds.size() > 0){
			StringBuffer sb = new StringBuffer();
			String regex = resource.getString(R.string.str_chat_name_split);
			String me = resource.getString(R.string.str_me);
			for(Object item : extUserIds){
				String extUserId = (String)item;
				User user = UserDao.getUser(extUserId);
				if(user != null){
					if(user.isSelf()){
						sb.append(me).append(regex);
					}else{
						sb.append(user.getDisplayName()).append(regex);
					}
				}
			}
			if(sb.length() > regex.length()){
				sb.delete(sb.length() - regex.length(), sb.length());
			}
			return sb.toString();
		}else{
			return "";
		}
	}

	/**
	 * Returns only the first affected user, and only for TYPE_KICKED records.
	 */
	public User getExtUsersKicked() {
		if (type == TYPE_KICKED && extUserIds != null && extUserIds.size() > 0) {
			String extUserId = (String)extUserIds.get(0);
			return UserDao.getUser(extUserId);
		} else {
			return null;
		}
	}
	
	public String getContentDescription(){
		// getSender() must find the user, or the display-name call throws before the type is
		// checked.
		String name = getSender().getDisplayName();
		String me = resource.getString(R.string.str_me);
		String str = "";
		switch(type) {
		case TYPE_TEXT: {
			str = name + ": " + content;
			break;
		}
		case TYPE_VOICES: {
			str = name + ": " + resource.getString(R.string.chat_voice_flag);
			break;
		}
		case TYPE_IMAGE: {
			str = name + ": " + resource.getString(R.string.chat_img_flag);
			break;
		}
		case TYPE_VIDEO: {
			str = name + ": " + resource.getString(R.string.chat_video_flag);
			break;
		}
		// Event types show the "me" string for the actor when the entry is the account's own,
		// while message types always show the display name.
		case TYPE_INVITE: {
			String nameStr = isSelf() ? me : name;
			String inviteeStr = getExtUsersNameString();
			str = String.format(DESC_INVITE_FORMAT, nameStr, inviteeStr);
			break;
		}
		case TYPE_KICKED: {
			String nameStr = isSelf() ? me : name;
			String kickedStr = getExtUsersNameString();
			str = String.format(DESC_KICK_FORMAT, nameStr, kickedStr);
			break;
		}
		case TYPE_QUIT: {
			String nameStr = isSelf() ? me : name;
			str = String.format(DESC_QUIT_FORMAT, nameStr);
			break;
		}
		case TYPE_MODIFY: {
			String nameStr = isSelf() ? me : name;
			// content fills the second slot of the rename format.
			str = String.format(DESC_RENAME_FORMAT, nameStr, content);
			break;
		}
		default: {
			str = resource.getString(R.string.unsupported_type);
		}
		}
		return str;
	}
}

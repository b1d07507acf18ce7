/*
 * Conversation record whose member ids are stored as text in membersString and used through the
 * in-memory members list. The helpers turn those ids into User objects through UserDao. For
 * one-to-one chats they pick out the member who is not the account in accountId. getMembers
 * expects members to be filled, while getMembersName treats a null or empty list as no names.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会话的数据结构。
 */
@Table(name = "chat")
public class Chat extends AbstractEntity {

	/**
	 * type uses CHAT_SINGLE and CHAT_MULTIPLE (0 and 1), while memberType uses TYPE_SINGLE and
	 * TYPE_MULTIPLE (1 and 2); the helpers below test only memberType.
	 */
	public static final int CHAT_SINGLE = 0;
	public static final int CHAT_MULTIPLE = 1;
	public static final int CHAT_STATUS_VALID = 0;
	public static final int CHAT_STATUS_INVALID = 1;
	public static final int CHAT_STATUS_JJGTEAM = 2;

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTIPLE = 2;

	/**
	 * 会话的客户端ID。
	 */
	@Column
	public String id;

	/**
	 * 会话的名字。
	 */
	@Column
	public String name;

	/**
	 * 此会话的群主ID。
	 */
	@Column
	public String ownerId;

	@Column
	public Calendar createAt;

	@Column
	public Calendar eCreateAt;

	@Column
	public int version;

	/**
	 * 关联的账号。
	 */
	@Column
	public String accountId;

	/**
	 * 会话的成员ID，以String形式保存。
	 */
	@Column
	public String membersString;

	/**
	 * 最新的一条{@link ChatEntry}的记录ID。
	 */
	@Column
	public String lastestEntryId;

	/**
	 * 未读数量。
	 */
	@Column
	public int unRead;

	/**
	 * 最后一条会话记录。
	 */
	@Column
	public String news;

	/**
	 * 会话状态，会话是否被保存与群聊列表中
	 * @see Chat#CHAT_STATUS_VALID
	 * @see Chat#CHAT_STATUS_INVALID
	 */
	@Column
	public int status;

	/**
	 * 会话的类型，单人或多人。
	 * 
	 * @see Chat#CHAT_SINGLE
	 * @see Chat#CHAT_MULTIPLE
	 */
	@Column
	public int type;

	/**
	 * 会话成员的表述。
	 * 
	 * @see Chat#TYPE_SINGLE
	 * @see Chat#TYPE_MULTIPLE
	 */
	@Column
	public int memberType;

	/**
	 * 这个是对群聊成员的内存解析，源数据在<code>membersString</code>里面。
	 * 
	 * @see Chat#membersString
	 */
	public List members;

	/**
	 * 获取群聊列表的成员实体。
	 * 
	 * @return 成员列表
	 */
	public List getMembers() {
		List result = new ArrayList();
		for (String userId : (List<String>) members) {
			User user = UserDao.getUser(userId);
			if (null != user) {
				result.add(user);
			}
		}
		if (memberType == TYPE_SINGLE && result.size() >= 2) { // DB中的membersString如果是2个成员，则必定包含自己
			User me = null;
			for (User user : (List<User>) result) {
				if (user.num.equals(accountId)) {
					me = user;
				}
			}
			// If no user matches accountId, me stays null and remove(null) leaves the list
			// unchanged.
			result.remove(me);
		}
		return result;
	}
	
	public String getMembersName(){
		if(members != null && members.size() > 0){
			StringBuffer sb = new StringBuffer();
			String regex = JJGApp.appContext.getString(R.string.str_chat_name_split);
			for(String userId : (List<String>) members){
				User user = UserDao.getUser(userId);
				if(user != null){
					sb.append(user.getDisplayName()).append(regex);
				}
			}
			// Trims the trailing separator. For example, users A and B with separator S build
			// "ASBS", which becomes "ASB"; with no known users the result is empty.
			if(sb.length() > regex.length()){
				sb.delete(sb.length() - regex.length(), sb.length());
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Unlike getOther, a list holding only the account's own id returns that user instead of null,
	 * because result keeps the last lookup.
	 */
	public User getSingleMember() {
		User result = null;
		if (memberType == TYPE_SINGLE) {
			//DB中的membersString如果是2个成员，则必定包含自己，都要过滤
			for (String userId : (List<String>) members) {
				result = UserDao.getUser(userId);
				if (!userId.equals(accountId)) {
					return result;
				}
			}
		}
		return result;
	}

	public User getOther() {
		User result = null;
		if (memberType == TYPE_SINGLE) {
			for (String userId : (List<String>) members) {
				if (userId.equals(accountId)) {
					continue;
				}
				result = UserDao.getUser(userId);
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Returns the first id that differs from accountId, without a UserDao lookup. Returns null for
	 * group chats or when every id is the account's own.
	 */
	public String getOtherUserId() {
		if (memberType == TYPE_SINGLE) {
			for (String userId : (List<String>) members) {
				if (userId.equals(accountId)) {
					continue;
				}
				return userId;
			}
		}
		return null;
	}
}

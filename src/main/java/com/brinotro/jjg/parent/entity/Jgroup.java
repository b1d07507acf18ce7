/*
 * Group or class record stored in the "jgroup" table and keyed by its num. Member, admin and
 * invitee lists hold user number strings, which are resolved to User objects through
 * UserDao.getUser; numbers with no matching User are dropped. permissonMap maps a user number to
 * an Integer bitmask of GROUP_PERMISSION_* flags. Each isOkTo* method tests one bit of that mask
 * and returns false when the map or the user's entry is absent. isManager parses adminsString on
 * every call instead of reading the admins list, and isOwner compares against owner.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.request.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@Table(name = "jgroup")
public class Jgroup extends AbstractEntity {
	@Column
	/** 班级编号 */
	public String num;
	@Column
	public boolean secret;
	/** 是否禁止退群 true：不能退群 false：可以退群 */
	@Column
	public boolean disableQuit;
	@Column
	/** 班级类型 */
	public int type;
	@Column
	/** 创建者 */
	public String owner;
	@Column
	/** 创建时间 */
	public Calendar createdAt;
	@Column
	/** 班级名称 */
	public String name;
	@Column
	public String className;
	@Column
	/** 备注,描述 */
	public String desc;
	@Column
	public int status;
	@Column
	public String icon;
	@Column
	public String cover;
	@Column
	public String news;
	@Column
	public int version;
	@Column
	public String accountId;
	@Column
	public int unread;
	/**
	 * Elements are cast to String when resolved, so any other element type throws
	 * ClassCastException.
	 */
	public List members;
	@Column
	public String membersString;
	public List admins;
	@Column
	public String adminsString;
	public List invitees;
	@Column
	public String inviteesString;
	@Column
	public int joinerCount;
	/**
	 * Maps a user number to an Integer bitmask. Values are cast to Integer on lookup.
	 */
	public HashMap permissonMap;
	@Column
	public String permissonsString;
	
	@Column
	public int weight;
	
	/**
	 * Values for status.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_INVITED = 10;
	public static final int STATUS_IN_GROUP = 20;
	public static final int STATUS_JOINED = 30;
	
	public static final int MAX_DESC_LENGTH = 70;
	
	/**
	 * Values for type. isBulletin depends on three of them.
	 */
	public static final int TYPE_USER_DEFINED = 99;
	/** 班级 */
	public static final int TYPE_CLASS = 1;
	/** 家长 */
	public static final int TYPE_PARENT = 2;
	/** 学生 */
	public static final int TYPE_STUDENT = 3;
	/** 全校 */
	public static final int TYPE_SCHOOL = 4;
	/** 老师 */
	public static final int TYPE_TEACHER = 5;
	public static final int TYPE_CLASS_NOTIFICATION = 6;
	/** 班级课程 */
	public static final int TYPE_CLASS_COURSE_SCHEDULE = 7;
	/** 班级表现 */
	public static final int TYPE_CLASS_DAILY_PERFORMANCE = 8;
	/** 班级试题库 */
	public static final int TYPE_CLASS_PROBLEM_LIST = 9;
	
	public static final int TYPE_CLASS_STYLE = 20;
	
	public static final int TYPE_GRADE_NOTIFICATION = 30;
	public static final int TYPE_GRADE_STYLE = 31;
	
	/** 不秘密 */
	public static final int SECRET_TYPE_PUBLIC = 2;
	/** 秘密班级 */
	public static final int SECRET_TYPE_PRIVATE = 1;
	
	/**
	 * Each permission flag occupies its own bit, so flags combine with OR. For example, READ |
	 * COMMENT is 0x3, and isOkToComment returns true for a user whose mask is 0x3.
	 */
	public static final int GROUP_PERMISSION_READ = 0x00000001;
	
	public static final int GROUP_PERMISSION_COMMENT = 0x00000002;
	
	public static final int GROUP_PERMISSION_DELCOMMENT = 0x00000004;
	
	public static final int GROUP_PERMISSION_NEWMSG = 0x00000008;
	
	public static final int GROUP_PERMISSION_DELMSG = 0x00000010;
	
	public static final int GROUP_PERMISSION_ADDUSER = 0x00000020;
	
	public static final int GROUP_PERMISSION_DELUSER = 0x00000040;
	
	public static final int GROUP_PERMISSION_SETTING = 0x00000080;
	
	public static final int GROUP_PERMISSION_QUIT = 0x00000100;
	
	public static final int GROUP_PERMISSION_TOPMSG = 0x00000200;
	
	public static final int GROUP_PERMISSION_RENAME = 0x00000400;
	
	public static final int GROUP_PERMISSION_CLOSE = 0x00000800;
	
	public static final int GROUP_PERMISSION_ADDADMIN = 0x00001000;
	
	public static final int GROUP_PERMISSION_DELADMIN = 0x00002000;
	/**
	 * Identity of the group is its num, not any other field.
	 */
	@Override
	public Object key() {
		return num;
	}
	
	/**
	 * True only for TYPE_CLASS, TYPE_SCHOOL and TYPE_GRADE_NOTIFICATION. Other notification types,
	 * such as TYPE_CLASS_NOTIFICATION, return false.
	 */
	public boolean isBulletin(){           // 为系统公告
		return type == TYPE_CLASS || type == TYPE_SCHOOL || type == TYPE_GRADE_NOTIFICATION;
	}
	
	/**
	 * Builds a new list on each call with one UserDao lookup per number. Unknown numbers are
	 * skipped, so the result can be shorter than members, and a null members list gives an empty
	 * list.
	 */
	public List getMembers(){
		List users = new ArrayList();
		if(members != null){
			for(Object obj : members){
				String num = (String) obj;
				User user = UserDao.getUser(num);
				if(user != null){
					users.add(user);
				}
			}
		}
		
		return users;
	}
	/**
	 * Resolves invitees exactly as getMembers resolves members.
	 */
	public List getInvitees(){
		List users = new ArrayList();
		if(invitees != null){
			for(Object obj : invitees){
				String num = (String) obj;
				User user = UserDao.getUser(num);
				if(user != null){
					users.add(user);
				}
			}
		}
		
		return users;
	}
	
	/**
	 * 获取群组成员列表(除去传入的用户列表)
	 */
	public List getMembersExceptUserList(List<String> users) {
		// Excluded numbers are filtered out before any lookup, and a null users list excludes
		// nothing. For example, members ["a","b","c"] with users ["b"] yields the Users for "a"
		// and "c", where they exist.
		List<User> resultList = new ArrayList<User>();
		
		if(members != null){
			for(Object obj : members) {
				String memberNum = (String) obj;
				
				if (users != null && users.contains(memberNum)) {
					continue;
				}
				User user = UserDao.getUser(memberNum);
				if(user != null){
					resultList.add(user);
				}
			}
		}
		
		return resultList;
	}
	
	/**
	 * Skips every entry equal to num, duplicates included. A null num excludes nothing.
	 */
	public List getMembersExceptUser(String num){
		List users = new ArrayList();
		if(members != null){
			for(Object obj : members){
				String n = (String) obj;
				if(num != null && num.equals(n)){
					continue;
				}
				
				User user = UserDao.getUser(n);
				if(user != null){
					users.add(user);
				}
			}
		}
		
		return users;
	}
	
	public String getDisplayName(){
		return getName();
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Concatenates the two parts with no separator. A null part appears as the text "null".
	 */
	public String getFullName(){
		return className + name;
	}
	
	/**
	 * Returns false when there is no map or no entry for num. Otherwise it tests bit 0x2; for
	 * example, a mask of 0x6 returns true.
	 */
	public boolean isOkToComment(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_COMMENT & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Same lookup as isOkToComment, testing GROUP_PERMISSION_NEWMSG (0x8).
	 */
	public boolean isOkToNewMsg(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_NEWMSG & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_DELCOMMENT (0x4); a missing map or entry gives false.
	 */
	public boolean isOkToDelCmt(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_DELCOMMENT & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_DELMSG (0x10); a missing map or entry gives false.
	 */
	public boolean isOkToDelMsg(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_DELMSG & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_ADDUSER (0x20).
	 */
	public boolean isOkToAddUser(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_ADDUSER & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_DELUSER (0x40).
	 */
	public boolean isOkToDelUser(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_DELUSER & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_SETTING (0x80).
	 */
	public boolean isOkToSetting(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_SETTING & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_QUIT (0x100). The disableQuit field is not consulted here.
	 */
	public boolean isOkToQuit(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_QUIT & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_TOPMSG (0x200).
	 */
	public boolean isOkToTopMsg(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_TOPMSG & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_RENAME (0x400).
	 */
	public boolean isOkToRename(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_RENAME & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_CLOSE (0x800).
	 */
	public boolean isOkToCloseGroup(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_CLOSE & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_ADDADMIN (0x1000).
	 */
	public boolean isOkToAddAdmin(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_ADDADMIN & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Tests GROUP_PERMISSION_DELADMIN (0x2000).
	 */
	public boolean isOkToDelAdmin(String num){
		boolean isOk = false;
		
		if(permissonMap == null){
			
		}else{
			Integer permission = (Integer) permissonMap.get(num);
			if(permission == null){
				
			}else{
				isOk = (GROUP_PERMISSION_DELADMIN & permission) != 0;
			}
		}
		
		return isOk;
	}
	
	/**
	 * Returns -1 when there is no map or no entry, which distinguishes "unknown" from 0, an entry
	 * with no bits set. Because -1 has every bit set, callers must check for it before masking.
	 */
	public int getUserPermission(String num){
		int permission = -1;
		
		if(permissonMap != null){
			Integer permi = (Integer) permissonMap.get(num);
			if(permi != null){
				permission = permi.intValue();
			}else{
				
			}
		}else{
			
		}
		
		return permission;
	}
	
	/**
	 * A null adminsString gives false. Otherwise the JSON string is parsed on every call, so
	 * frequent checks repeat that parsing.
	 */
	public boolean isManager(String num){
		boolean isOk = false;
		
		if(adminsString != null){
			// Exact lookup in the stored list; screens trim the in-memory admins list.
			isOk = JsonParser.parseStringListJson(adminsString).contains(num);  
		}else{
			
		}
		
		return isOk;
	}
	
	/**
	 * A null owner gives false. Otherwise the result is an exact equals on the user number.
	 */
	public boolean isOwner(String num){
		boolean isOk = false;
		
		if(owner != null){
			isOk = owner.equals(num);
		}else{
			
		}
		
		return isOk;
	}
}

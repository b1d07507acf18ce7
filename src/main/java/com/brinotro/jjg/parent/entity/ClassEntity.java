/*
 * Class record whose member, teacher, student, subject and parent lists are kept both as column
 * strings and as in-memory lists. The getters turn the id lists into User objects through UserDao
 * and skip ids with no stored user. They return an empty list when the source list is null.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

@Table(name = "class_entry")
public class ClassEntity extends AbstractEntity {
	
	@Column
	public String id;
	
	@Column
	public String name;
	
	@Column
	public String accountId;
	
	@Column
	public int version;
	
	@Column
	public String membersString;
	
	@Column
	public String teacherString;
	
	@Column
	public String studentString;
	
	@Column
	public String subjectString;
	
	@Column
	public String parentString;
	
	public List members;
	
	public List teachers;
	public List students;
	public List subjects;
	public List parents;
	
	/**
	 * Plain holder pairing num and subject with the isForm flag.
	 */
	public static class ClassSubject {
		public boolean isForm;
		public String num;
		public String subject;
	}
	
	public List getMembers(){
		List list = new ArrayList();
		if(null != members){
			for(Object userId : members){
				User user = UserDao.getUser((String)userId);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
	
	/**
	 * Stops after four users that are not the current account. For example, members [self, a, b,
	 * c, d, e] give a, b, c, d.
	 */
	public List getFourMembers(){
		List list = new ArrayList();
		if(null != members){
			int count = 0;
			for(Object userId : members){
				User user = UserDao.getUser((String)userId);
				if(null != user && !user.isSelf()){
					list.add(user);
					count++;
					if(count >= 4){
						break;
					}
				}
			}
		}
		return list;
	}
	
	public List getTeachers(){
		List list = new ArrayList();
		if(null != teachers){
			for(Object userId : teachers){
				User user = UserDao.getUser((String)userId);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
	
	public List getStudents(){
		List list = new ArrayList();
		if(null != students){
			for(Object userId : students){
				User user = UserDao.getUser((String)userId);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
	
	public List getParents(){
		List list = new ArrayList();
		if(null != parents){
			for(Object userId : parents){
				User user = UserDao.getUser((String)userId);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
	
	/**
	 * removeAll changes the members field itself, so the excluded ids stay gone for later calls
	 * such as getMembers.
	 */
	public List getMembersExceptUserList(List userIds){
		List list = new ArrayList();
		if(null != members){
			members.removeAll(userIds);
			for(Object userId : members){
				User user = UserDao.getUser((String)userId);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
	
	public List getMembersExceptUser(String userId){
		List list = new ArrayList();
		if(null != members){
			// remove(Object) drops only the first occurrence of userId and also changes the stored
			// members list.
			members.remove(userId);
			for(Object item : members){
				User user = UserDao.getUser((String)item);
				if(null != user){
					list.add(user);
				}
			}
		}
		return list;
	}
}

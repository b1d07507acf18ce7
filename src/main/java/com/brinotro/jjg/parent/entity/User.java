/*
 * Models a user row and the display and permission questions asked about it. Display names and
 * gender text come from Android string resources through JJGApp.appContext, and a teacher's name
 * may be combined with a memo looked up through TeacherDao. Each isOkTo method loads the group by
 * number through JgroupDao and hands this user's num to the matching Jgroup check. getFakeUser
 * builds a placeholder user for a given number with the deleted-user name.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.TeacherDao;

import java.util.Calendar;
import java.util.Comparator;

@Table(name = "user")
public class User extends AbstractEntity {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;
    /**
     * Several type values share a number: TYPE_COMMON and TYPE_STUDENT are both 1, and
     * TYPE_PARENTS and TYPE_ORG are both 2, so a type field cannot tell them apart.
     */
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_STUDENT = 1;
    public static final int TYPE_PARENTS = 2;
    public static final int TYPE_TEACHER = 3;
    public static final int TYPE_ORG = 2;

    @Column
    public String num;

    @Column
    public String name;

    @Column
    public String memo;

    @Column
    public int type;

    @Column
    public int gender;

    @Column
    public String icon;

    @Column
    public String city;

    @Column
    public String sig;

    @Column
    public int deleted;

    @Column
    public Calendar createdAt;

    @Column
    public Calendar lastModified;

    @Column
    public int version;

    public boolean lbs = false;

    /**
     * <p>如果是老师，显示“老师名(老师备注)“否则显示姓名
     * @return String
     */
    public String getDisplayName() {
    	// Only teachers get the combined form, and only when TeacherDao finds a record with a
    	// non-empty memo; name and memo are passed in that order to the resource format. Other
    	// types, and teachers without a memo, get name unchanged.
    	if (TYPE_TEACHER == type) {
	    	String name_bak = null;

	    	Teacher t = TeacherDao.findByNum(num);

	    	if (null != t && t.memo != null
	    			&& t.memo.length() > 0) {
	    		name_bak = t.memo;
	    	}

	    	if (null != name_bak) {
	    		return String.format(TEACHER_MEMO_FORMAT, name, name_bak);
	    	}
    	}

    	return name;
    }

    /**
     * Shared comparator that orders users by type and then by name, as UserTypeNameComparator
     * defines.
     */
    public static Comparator orgUserComparator = new UserTypeNameComparator();

    /**
     * Read once when User is loaded, so JJGApp.appContext must already be set by then.
     */
    private static final String TEACHER_MEMO_FORMAT = JJGApp.appContext.getString(R.string.teacher_name_format);

    /**
     * <p>显示姓名
     * @return String
     */
    public String getName(){
    	return name;
    }

    @Override
    public Object key() {
        return this.num;
    }

    /**
     * Maps GENDER_FEMALE and GENDER_MALE to their strings; any other value, GENDER_UNKNOWN
     * included, gets the unknown string.
     */
    public String getGenderString() {
        int resId = R.string.un_knowed;
        if (gender == GENDER_FEMALE){
            resId = R.string.female;
        }else if (gender == GENDER_MALE){
            resId = R.string.male;
        }else{
            resId = R.string.un_knowed;
        }
        return JJGApp.appContext.getResources().getString(resId);
    }

    /**
     * Compares this user's num with the signed-in account number from AccountDao.
     */
    public boolean isSelf() {
        String accountNum = AccountDao.getAccountNum();
        return num.equals(accountNum);
    }

    /**
     * Returns false when the group number matches no stored group; each method below follows the
     * same pattern with a different Jgroup check.
     */
    public boolean isOkToComment(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToComment(num);
    }
    public boolean isOkToNewMsg(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToNewMsg(num);
    }
    public boolean isOkToDelCmt(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToDelCmt(num);
    }
    public boolean isOkToDelMsg(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToDelMsg(num);
    }
    public boolean isOkToAddUser(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToAddUser(num);
    }
    public boolean isOkToDelUser(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToDelUser(num);
    }
    public boolean isOkToSetting(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToSetting(num);
    }
    public boolean isOkToQuit(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToQuit(num);
    }
    public boolean isOkToTopMsg(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToTopMsg(num);
    }
    public boolean isOkToRename(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToRename(num);
    }
    public boolean isOkToCloseGroup(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToCloseGroup(num);
    }

    
    public boolean isOkToAddAdmin(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToAddAdmin(num);
    }
    public boolean isOkToDelAdmin(String jgroupNum) {
        Jgroup jgroup = JgroupDao.findByNum(jgroupNum);
        if (jgroup == null) return false;
        return jgroup.isOkToDelAdmin(num);
    }

    /**
     * Builds a user with version -1, the current time as createdAt, empty text fields and the
     * deleted-user name. Its type is TYPE_TEACHER, so getDisplayName still queries TeacherDao for
     * this num.
     */
    public static User getFakeUser(String num) {
    	User user = new User();
    	user.version = -1;
    	user.createdAt = Calendar.getInstance();
    	user.num = num;
    	user.name = JJGApp.appContext.getResources().getString(R.string.deleted_user_name);
    	user.type = TYPE_TEACHER;
    	user.icon = "";
    	user.gender = GENDER_UNKNOWN;
    	user.city = "";
    	user.sig = "";
    	user.memo = "";
    	user.deleted = 0;

        return user;
    }


}

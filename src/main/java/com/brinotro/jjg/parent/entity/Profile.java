/*
 * Extends the user record with contact data, notification and doodle switches, account state and
 * school details, stored in the profile table. copy builds a separate Profile from selected
 * fields, equals compares settings and text fields null-safely, and hashCode folds a partly
 * different set of fields into one string. getSchoolClassNameForHome fills missing school and
 * class names with empty strings before joining them.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.util.Calendar;

@Table(name = "profile")
public class Profile extends User {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DELETED = 1;
    public static final int STATE_DISABLED = 2;
    public static final int STATE_SCHOOL_DISABLED = 3;
    public static final int NOTIFI_NONE = 0;
    public static final int NOTIFI_PUSH = 1;

    public static final int SETTING_OFF = 0;
    public static final int SETTING_ON = 1;
    @Column
    public String mobile;

    @Column
    public Calendar birthDay;

    @Column
    public int lunar;

    @Column
    public String email;

    @Column
    public int notiMessage;

    @Column
    public int notiComment;

    @Column
    public int notiChat;

    @Column
    public int push;

    @Column
    public int sound;

    @Column
    public int vib;

    public static final int DOODLE_ENABLE = 1;
    public static final int DOODLE_DISABLE = 0;

    @Column
    public int doodleM;

    @Column
    public int doodleT;

    @Column
    public int accountState;

    @Column
    public int questionsEnabled;

    @Column
    public String schoolName;

    @Column
    public String className;

    @Column
    public String schoolCover;
    
    @Column
    public String childNum;

    @Column
    public String classId;
    
    /**
     * Writes "" back into schoolName and className when they are null, so the call changes the
     * object; with schoolName null and className "3A" it returns "\n3A".
     */
    public String getSchoolClassNameForHome() {
    	if (this.schoolName == null) {
    		this.schoolName = "";
    	}
    	if (this.className == null) {
    		this.className = "";
    	}
    	return this.schoolName + "\n" + this.className;
    }

    /**
     * Copies the base user fields and the profile fields one by one. Calendar fields are shared by
     * reference, so changing birthDay on the copy also changes it here; schoolCover, childNum,
     * classId, lastModified and lbs are not assigned and keep their defaults.
     */
    public Profile copy() {
        Profile p = new Profile();
        p.version = this.version;
        p.createdAt = this.createdAt;
        p.num = this.num;
        p.name = this.name;
        p.memo = this.memo;
        p.type = this.type;
        p.gender = this.gender;
        p.icon = this.icon;
        p.city = this.city;
        p.sig = this.sig;
        p.deleted = this.deleted;

        p.mobile = this.mobile;
        p.birthDay = this.birthDay;
        p.lunar = this.lunar;
        p.email = this.email;
        p.notiMessage = this.notiMessage;
        p.notiComment = this.notiComment;
        p.notiChat = this.notiChat;
        p.push = this.push;
        p.sound = this.sound;
        p.vib = this.vib;

        p.doodleM = this.doodleM;
        p.doodleT = this.doodleT;

        p.accountState = this.accountState;
        p.questionsEnabled = this.questionsEnabled;
        
        p.schoolName = this.schoolName;
        p.className = this.className;
        return p;
    }

    /**
     * Returns false for anything that is not a Profile; otherwise any failed check breaks out of
     * the do-while(false) block with ret still false, and only reaching the end sets it true.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (!(o instanceof Profile)) {
            return ret;
        }
        Profile p = (Profile) o;
        do {
            if (!(p.type == this.type)) break;
            if (!(p.gender == this.gender)) break;
            if (!(p.lunar == this.lunar)) break;
            if (!(p.notiMessage == this.notiMessage)) break;
            if (!(p.notiComment == this.notiComment)) break;
            if (!(p.notiChat == this.notiChat)) break;
            if (!(p.push == this.push)) break;
            if (!(p.sound == this.sound)) break;
            if (!(p.vib == this.vib)) break;
            if (!(p.deleted == this.deleted)) break;
            // Birthdays count as equal when their instants in milliseconds match, whatever their
            // time zones.
            if (!(p.birthDay.getTimeInMillis() == this.birthDay
                    .getTimeInMillis())) break;
            // Each text field is equal when both sides are null or both hold the same string; null
            // on one side and "" on the other counts as different.
            if (!(p.name == null && this.name == null || p.name != null
                    && p.name.equals(this.name))) {
                break;
            }
            if (!(p.memo == null && this.memo == null || p.memo != null
                    && p.memo.equals(this.memo))) {
                break;
            }
            if (!(p.city == null && this.city == null || p.city != null
                    && p.city.equals(this.city))) {
                break;
            }
            if (!(p.sig == null && this.sig == null || p.sig != null
                    && p.sig.equals(this.sig))) {
                break;
            }
            if (!(p.mobile == null && this.mobile == null || p.mobile != null
                    && p.mobile.equals(this.mobile))) {
                break;
            }
            if (!(p.email == null && this.email == null || p.email != null
                    && p.email.equals(this.email))) {
                break;
            }
            if (!(p.schoolName == null && this.schoolName == null || p.schoolName != null
                    && p.schoolName.equals(this.schoolName))) {
                break;
            }
            if (!(p.className == null && this.className == null || p.className != null
                    && p.className.equals(this.className))) {
                break;
            }
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * Appends the fields in a fixed order and hashes the result; null strings append as "null" and
     * lbs as "true" or "false", so name "Ann" with memo null and deleted 0 starts "Annnull0".
     */
    @Override
    public int hashCode() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.name).append(this.memo).append(this.deleted)
                .append(this.num).append(this.notiChat).append(this.mobile)
                .append(this.notiComment).append(this.notiMessage)
                .append(this.email).append(this.gender).append(this.lbs)
                .append(this.lunar).append(this.doodleM).append(this.doodleT);
        return builder.toString().hashCode();
    }
}

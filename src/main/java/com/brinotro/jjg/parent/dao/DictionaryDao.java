/*
 * Every typed accessor below goes through getValue or putValue, which find the row by type and key
 * and then read or write its text value. Counters and flags pass the current account's num as key
 * on each call, so the same type keeps separate values per account and switching account changes
 * what they return. Recent users combine this table with UserDao: the stored JSON list gives the
 * nums and UserDao gives the users.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Dictionary;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.request.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * String values in the dictionary table, one row per (type, key). type is one of the
 * Dictionary.KEY_* or HAND_GUIDE_* names; key is the account num for per-account values, or a
 * message id for publish progress. Counters and flags below are all stored per current account;
 * counters as decimal text, flags as "true"/"false".
 */
public final class DictionaryDao extends EntityDao {

    /**
     * Returns defaultValue when no row exists or its value is null.
     */
    public static String getValue(String type, String key, String defaultValue) {
        Dictionary entry = findEntry(type, key);
        return entry != null && entry.value != null ? entry.value : defaultValue;
    }

    /**
     * A missing value reads as 0.
     */
    public static int getIntValue(String type, String key) {
        // A stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(getValue(type, key, "0"));
    }

    /**
     * Creates or overwrites the (type, key) row and stamps updateAt.
     */
    public static void putValue(String type, String key, String value) {
        // An existing row keeps its identity, so save updates it; a new one has identity 0, so
        // save inserts it.
        Dictionary entry = findEntry(type, key);
        if (entry == null) {
            entry = new Dictionary();
            entry.type = type;
            entry.key = key;
        }
        entry.value = value;
        // updateAt is set on every write, even when the value is unchanged.
        entry.updateAt = Calendar.getInstance();
        save(entry);
    }

    public static void removeEntry(String type, String key) {
        // Only the exact (type, key) row is removed; values of other accounts under the same type
        // stay.
        JJGApp.database.delete(EntityTableMapper.getTableName(Dictionary.class),
                "type=? and key=?", new String[] { type, key });
    }

    private static Dictionary findEntry(String type, String key) {
        return findFirstWhere(Dictionary.class, "type=? and key=?", new String[] { type, key });
    }

    private static int getCount(String type) {
        // With no row for the current account, getIntValue's default makes this 0.
        return getIntValue(type, AccountDao.getAccountNum());
    }

    private static void setCount(String type, int count) {
        // Stored as decimal text, for example 12 becomes "12", which getIntValue parses back.
        putValue(type, AccountDao.getAccountNum(), String.valueOf(count));
    }

    private static boolean getFlag(String type) {
        // Boolean.parseBoolean is true only for "true" in any case; a missing row, a null value or
        // any other text gives false.
        return Boolean.parseBoolean(getValue(type, AccountDao.getAccountNum(), "false"));
    }

    private static void setFlag(String type, boolean flag) {
        putValue(type, AccountDao.getAccountNum(), String.valueOf(flag));
    }

    /**
     * This counter is kept here but is not part of getTotalUnread.
     */
    public static int getUnreadChats() {
        return getCount(Dictionary.KEY_UNREAD_CHATS);
    }

    public static void setUnreadChats(int count) {
        setCount(Dictionary.KEY_UNREAD_CHATS, count);
    }

    public static int getUnreadHomework() {
        return getCount(Dictionary.KEY_HOMEWORK_COUNT);
    }

    public static void setUnreadHomework(int count) {
        setCount(Dictionary.KEY_HOMEWORK_COUNT, count);
    }

    public static int getUnreadTests() {
        return getCount(Dictionary.KEY_TEST_COUNT);
    }

    public static void setUnreadTests(int count) {
        setCount(Dictionary.KEY_TEST_COUNT, count);
    }

    public static int getUnreadPerformances() {
        return getCount(Dictionary.KEY_PERFORMANCE_COUNT);
    }

    public static void setUnreadPerformances(int count) {
        setCount(Dictionary.KEY_PERFORMANCE_COUNT, count);
    }

    public static int getUnreadCourses() {
        return getCount(Dictionary.KEY_COURSE_COUNT);
    }

    public static void setUnreadCourses(int count) {
        setCount(Dictionary.KEY_COURSE_COUNT, count);
    }

    public static int getUnreadBulletin() {
        return getCount(Dictionary.KEY_UNREAD_BULLETIN);
    }

    public static int getUnreadActivities() {
        return getCount(Dictionary.KEY_UNREAD_ACTIVITIES);
    }

    public static void setUnreadActivities(int count) {
        setCount(Dictionary.KEY_UNREAD_ACTIVITIES, count);
    }

    public static int getUnreadReads() {
        return getCount(Dictionary.KEY_READ_COUNT);
    }

    public static void setUnreadReads(int count) {
        setCount(Dictionary.KEY_READ_COUNT, count);
    }

    public static int getUnreadInvitations() {
        return getCount(Dictionary.KEY_INVITATION_COUNT);
    }

    public static void setUnreadInvitations(int count) {
        setCount(Dictionary.KEY_INVITATION_COUNT, count);
    }

    public static int getUnreadJoiners() {
        return getCount(Dictionary.KEY_TOTAL_JOINER_COUNT);
    }

    public static void setUnreadJoiners(int count) {
        setCount(Dictionary.KEY_TOTAL_JOINER_COUNT, count);
    }

    /**
     * Sum of the counters shown in the side menu (see MenuEntry.count).
     */
    public static int getTotalUnread() {
        // Unread chats, invitations and joiners are not in the sum; for example homework 2, tests
        // 1 and reads 3 with all others 0 give 6.
        return getUnreadHomework() + getUnreadTests() + getUnreadPerformances()
                + getUnreadCourses() + getUnreadBulletin() + getUnreadActivities()
                + getUnreadReads();
    }

    public static boolean isFirstTime() {
        return getFlag(Dictionary.KEY_FIRST_TIME);
    }

    public static void setFirstTime(boolean firstTime) {
        // Written per account, so another account reads false until its own flag is set.
        setFlag(Dictionary.KEY_FIRST_TIME, firstTime);
    }

    public static boolean isFirstSignin() {
        return getFlag(Dictionary.KEY_FIRST_SIGNIN);
    }

    public static void setFirstSignin(boolean firstSignin) {
        setFlag(Dictionary.KEY_FIRST_SIGNIN, firstSignin);
    }

    /**
     * Kept for the first-sign-in password screen; null clears it.
     */
    public static void setInitPasswd(String passwd) {
        // Passing null stores a null value, which getValue then reports as the default.
        putValue(Dictionary.KEY_INIT_PASSWD, AccountDao.getAccountNum(), passwd);
    }

    /**
     * Hand guides are shown only around the account's first sign-in.
     */
    public static boolean isGuideEnabled() {
        // Reads the same KEY_FIRST_SIGNIN flag, so setFirstSignin(false) also turns off every
        // guide.
        return isFirstSignin();
    }

    public static boolean isMainGuideShown() {
        // Each guide has its own flag per account; the set methods below write true.
        return getFlag(Dictionary.HAND_GUIDE_MAIN_ACTIVITY);
    }

    public static void setMainGuideShown() {
        setFlag(Dictionary.HAND_GUIDE_MAIN_ACTIVITY, true);
    }

    public static boolean isChatGuideShown() {
        return getFlag(Dictionary.HAND_GUIDE_CHAT_ACTIVITY);
    }

    public static void setChatGuideShown() {
        setFlag(Dictionary.HAND_GUIDE_CHAT_ACTIVITY, true);
    }

    public static boolean isGroupListGuideShown() {
        return getFlag(Dictionary.HAND_GUIDE_GROUP_LIST_ACTIVITY);
    }

    public static void setGroupListGuideShown() {
        setFlag(Dictionary.HAND_GUIDE_GROUP_LIST_ACTIVITY, true);
    }

    public static boolean isTimelineGuideShown() {
        return getFlag(Dictionary.HAND_GUIDE_GROUP_TIMELINE_ACTIVITY);
    }

    public static void setGroupTimelineGuideShown() {
        setFlag(Dictionary.HAND_GUIDE_GROUP_TIMELINE_ACTIVITY, true);
    }

    /**
     * The users whose nums ChatRequest stored as a JSON array under KEY_RECENT_USER_STRING, in
     * stored order. Nums without a stored user are left out; nothing stored gives an empty list.
     */
    public static List<User> getRecentUsers() {
        return getRecentUsersExcluding(null);
    }

    public static List<User> getRecentUsersExceptId(String userNum) {
        // Wraps the one num in an immutable single-element list for the exclusion check.
        return getRecentUsersExcluding(Collections.singletonList(userNum));
    }

    /**
     * Same as getRecentUsers without the users whose nums are in excludedNums (null excludes
     * nothing).
     */
    public static List<User> getRecentUsersExcluding(List excludedNums) {
        // A missing row passes null to JsonParser.parseStringListJson.
        List<String> nums = JsonParser.parseStringListJson(getValue(
                Dictionary.KEY_RECENT_USER_STRING, AccountDao.getAccountNum(), null));
        List<User> users = new ArrayList<User>();
        for (String num : nums) {
            // Exclusion uses List.contains, so nums are compared with equals.
            if (excludedNums != null && excludedNums.contains(num)) {
                continue;
            }
            // One UserDao lookup per num in the stored order, so the result keeps that order minus
            // the skipped nums.
            User user = UserDao.getUserOrNull(num);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }
}

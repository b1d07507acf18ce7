/*
 * Reads and writes User rows keyed by num, with ObjectCache in front of the database: findUser
 * checks the cache, then queries the database and caches any row it finds. getUser substitutes
 * User.getFakeUser for a missing user, while getUserOrNull returns null; fake users are never
 * cached. The save methods copy the stored identity onto the incoming user before updating.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;

import java.util.List;

public final class UserDao extends EntityDao {

    /**
     * Inserts when no row has this num, otherwise overwrites the stored row; returns true only for
     * an insert, so an update also reports false.
     */
    public static boolean saveUser(User user) {
        boolean result = false;
        User old = findUser(user.num, false);
        if (old != null) {
            user.identity = old.identity;
            update(user);
        } else {
            insert(user);
            result = true;
        }

        return result;
    }

    public static User getUser(String userNum) {
        return findUser(userNum, true);
    }

    public static User getUserOrNull(String userNum) {
        return findUser(userNum, false);
    }

    private static User findUser(String userNum, boolean nonnull) {
        User user = null;
        ObjectCache cache = ObjectCache.getInstance();
        user = cache.get(User.class, userNum);
        if (user == null) {
            user = findFirstWhere(User.class, "num=?", new String[] { userNum });
            if (user != null) {
                cache.set(User.class, userNum, user);
            } else if (nonnull) {
                user = User.getFakeUser(userNum);
            }
        }

        return user;
    }

    public static String getDisplayName(String userNum) {
        String result = null;
        User user = null;
        ObjectCache cache = ObjectCache.getInstance();
        user = cache.get(User.class, userNum);
        if (user != null) {
            result = user.getDisplayName();
        } else {
            user = findFirstWhere(User.class, "num=?", new String[] { userNum });
            if (user != null) {
                cache.set(User.class, userNum, user);
                result = user.getDisplayName();
            }
        }

        return result;
    }

    /**
     * Builds one placeholder per num, e.g. three nums give num in (?,?,?). A null or empty list
     * returns null rather than an empty list, and the results bypass the cache.
     */
    public static List<User> getUsersByNums(List<String> nums) {
        List<User> users = null;
        if (nums != null && nums.size() != 0) {
            int numSize = nums.size();
            StringBuilder where = new StringBuilder("num in (");
            String[] args = new String[numSize];
            for (int idx = 0; idx < numSize; idx++) {
                if (idx > 0) {
                    where.append(",");
                }
                where.append("?");
                args[idx] = nums.get(idx);
            }
            where.append(")");

            users = listQuery(User.class, false, where.toString(), args,
                    null, null);
        }

        return users;
    }

    /**
     * Like saveUser, but updates only when the version differs from the stored one; true only when
     * a row was inserted.
     */
    public static boolean saveUserIfChanged(User user) {
        boolean result = false;
        User old = findUser(user.num, false);
        if (old == null) {
            insert(user);
            result = true;

        } else if (old.version != user.version) {
            user.identity = old.identity;
            update(user);
        }
        return result;
    }

    /**
     * Because findUser is called with nonnull true, a missing user yields the fake user's icon
     * rather than null.
     */
    public static String getIcon(String userNum) {
        String result = null;
        User user = findUser(userNum, true);
        if (user != null) {
            result = user.icon;
        }

        return result;
    }
}

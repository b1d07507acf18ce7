/*
 * Keeps the current account's Profile in a static cache and writes profile changes through to the
 * matching User row. getCurrentProfile loads the profile by the account's num when the cache is
 * empty or marked dirty; each write path stores the row, copies basic fields into User, then
 * clears the cache so the next read goes to the database. saveProfileInDb does the same against a
 * given SQLiteDatabase, looking the User up through ObjectCache first.
 */
package com.brinotro.jjg.parent.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;

public final class ProfileDao extends EntityDao {
    private static Profile cachedProfile;
    /**
     * Starts true so the first getCurrentProfile call reads the database.
     */
    private static boolean cacheDirty = true;

    public static Profile getCurrentProfile() {
        if (cacheDirty || cachedProfile == null) {
            Account account = AccountDao.getCurrentAccount();
            // Without a current account the cache fields are left untouched and null is returned.
            if (account == null) {
                return null;
            }
            cachedProfile = findByNum(account.num);
            cacheDirty = false;
        }
        return cachedProfile;
    }

    public static Profile findByNum(String num) {
        // Matched on num only, with no account_id filter.
        Profile profile = (Profile) findFirstWhere(Profile.class, "num=?", new String[]{num});
        return profile;
    }

    public static void mergeProfile(Profile profile) {
        // Marking dirty first makes getCurrentProfile reread the stored row, so the merge works on
        // current data rather than the cached copy.
        cacheDirty = true;
        Profile existProfile = getCurrentProfile();
        if (existProfile == null) {
            replaceProfile(profile);
        } else {
            // Only non-empty incoming values replace stored ones: with name "" and city "X", the
            // name stays and the city becomes "X"; birthDay needs only to be non-null, and fields
            // not checked here keep their stored values.
            if (profile.name != null && profile.name.length() > 0) {
                existProfile.name = profile.name;
            }
            if (profile.mobile != null && profile.mobile.length() > 0) {
                existProfile.mobile = profile.mobile;
            }
            if (profile.birthDay != null) {
                existProfile.birthDay = profile.birthDay;
            }
            if (profile.city != null && profile.city.length() != 0) {
                existProfile.city = profile.city;
            }
            if (profile.email != null && profile.email.length() != 0) {
                existProfile.email = profile.email;
            }
            if (profile.sig != null && profile.sig.length() != 0) {
                existProfile.sig = profile.sig;
            }
            updateProfile(existProfile);
        }
    }

    public static void setIcon(String _icon) {
        Profile profile = getCurrentProfile();
        if (profile != null) {
            profile.icon = _icon;
            updateProfile(profile);
        }
    }

    public static void setMobile(String _mobile) {
        Profile profile = getCurrentProfile();
        if (profile != null) {
            // Unlike mergeProfile, any value is written here, including null or empty.
            profile.mobile = _mobile;
            updateProfile(profile);
        }
    }

    public static void loadCurrentProfile() {
        Profile profile = getCurrentProfile();
        if (profile == null) {
        }
    }

    public static void replaceProfile(final Profile profile)  {
        insert(profile);
        //用profile信息更新user表
        syncUserFromProfile(profile);
        // Clearing both fields makes the next getCurrentProfile read the newly inserted row.
        cachedProfile = null;
        cacheDirty = true;
    }

    private static void syncUserFromProfile(final Profile profile) {
        final User user;
        boolean firstTime = false;
        User profileUser = null;
        {
            profileUser = UserDao.getUserOrNull(profile.num);
            if (profileUser == null) {
                firstTime = true;
                profileUser = new User();
                profileUser.num = profile.num;
                profileUser.memo = profile.memo;
                profileUser.version = profile.version;
                profileUser.icon = profile.icon;
                profileUser.type = profile.type;
                profileUser.createdAt = profile.createdAt;
            }
            profileUser.city = profile.city;
            profileUser.name = profile.name;
            profileUser.sig = profile.sig;
            profileUser.gender = profile.gender;
            user = profileUser;
        }
        if (firstTime) {
            UserDao.insert(user);
            // "插入" profile给user表
        } else {
            // 只有基本信息拷贝过去
            UserDao.update(user);
        }
    }

    public static void updateProfile(Profile profile) {
        update(profile);
        //用profile信息更新user表
        syncUserFromProfile(profile);
        cachedProfile = null;
        cacheDirty = true;
    }

    /**
     * cacheDirty is left as is; a null cachedProfile alone makes the next getCurrentProfile
     * reload.
     */
    public static void clearCachedProfile() {
        cachedProfile = null;
    }

    public static void saveProfileInDb(final SQLiteDatabase db, final Profile profile) {
        // Uses the passed db for every read and write of the profile and user rows.
        insertInto(db, profile);
        //用profile信息更新user表
        {
            final User user;
            boolean firstTime = false;
            final String key = profile.num;
            User profileUser = null;
            final ObjectCache cache = ObjectCache.getInstance();
            {
                // ObjectCache is checked before the table, and a user read from the table is
                // cached under num.
                profileUser = (User) cache.get(User.class, key);
                if (profileUser == null) {
                    profileUser = (User) findFirstFrom(db, User.class, "num=?", new String[]{key});
                    if (profileUser != null) {
                        cache.set(User.class, key, profileUser);
                    }
                }
            }

            if (profileUser == null) {
                firstTime = true;
                profileUser = new User();
                profileUser.num = profile.num;
                profileUser.memo = profile.memo;
                profileUser.version = profile.version;
                profileUser.icon = profile.icon;
                profileUser.type = profile.type;
                profileUser.createdAt = profile.createdAt;
            }
            profileUser.city = profile.city;
            profileUser.name = profile.name;
            profileUser.sig = profile.sig;
            profileUser.gender = profile.gender;
            user = profileUser;

            if (firstTime) {
                UserDao.insertInto(db, user);
                // "插入" profile给user表
            } else {
                ContentValues values = new ContentValues();
                EntityTableMapper.writeToValues(user, values);

                final String tabName = EntityTableMapper.getTableName(user.getClass());
                final String selection = "identity=?";
                final String[] selectionArgs = {String.valueOf(user.identity)};
                // The row is matched by the identity of the User found above.
                int updateCount = db.update(tabName, values, selection, selectionArgs);
                if (updateCount > 0) {
                    // The ObjectCache entry for this user is dropped only when a row was changed.
                    ObjectCache.getInstance().remove(user.getClass(), user.key());
                }
            }
        }
        ProfileDao.cachedProfile = null;
        ProfileDao.cacheDirty = true;
    }
}

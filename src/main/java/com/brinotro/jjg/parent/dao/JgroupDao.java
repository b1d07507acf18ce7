/*
 * Reads and writes Jgroup rows of the current account, using ObjectCache as a first lookup for
 * single groups. findByNum checks the cache before the database and fills it on a hit, while
 * reloadByNum always queries and refreshes the cache entry under num. saveIfChanged, deleteByNum,
 * setCover and setIcon all start from findByNum, so they may act on a cached instance. The three
 * list queries filter by account and status and use fixed sort orders.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;

import java.util.ArrayList;
import java.util.List;

public final class JgroupDao extends EntityDao {

    public static Jgroup findByNum(String num) {
        ObjectCache cache = ObjectCache.getInstance();
        Jgroup group = (Jgroup) cache.get(Jgroup.class, num);
        // Only a cache miss reaches the database; a group with no row is not cached, so each
        // lookup for it queries again.
        if (group == null) {
            String sql = "num=? and account_id=?";
            String[] params = {num, AccountDao.getAccountNum()};
            group = (Jgroup) findFirstWhere(Jgroup.class, sql, params);
            if (group != null) {
                cache.set(Jgroup.class, group.key(), group);
            }
        }
        return group;
    }

    public static Jgroup reloadByNum(String num) {
        ObjectCache cache = ObjectCache.getInstance();

        String sql = "num=? and account_id=?";
        String[] params = {num, AccountDao.getAccountNum()};
        // Skips the cache read, so the returned group reflects the stored row even when a cached
        // copy exists.
        Jgroup group = (Jgroup) findFirstWhere(Jgroup.class, sql, params);
        if (group != null) {
            cache.set(Jgroup.class, num, group);
        }
        return group;
    }

    public static boolean saveIfChanged(Jgroup group) {
        boolean newGroup = false;
        Jgroup org = findByNum(group.num);
        if (org == null) {
            newGroup = true;
            insert(group);
        } else {
            // Only version, unread, status and permissonsString decide whether to write; a null
            // incoming permissonsString never counts as a change, and a group differing only in
            // cover or icon is not saved here.
            if (org.version != group.version ||
                    org.unread != group.unread ||
                    org.status != group.status ||
                    (org.permissonsString != null &&
                            group.permissonsString != null &&
                            !org.permissonsString.equals(group.permissonsString)) ||
                    (org.permissonsString == null &&
                            group.permissonsString != null)) {
                // Copying the stored identity makes update target the existing row instead of a
                // new one.
                group.identity = org.identity;
                update(group);
            }
        }
        return newGroup;
    }

    public static void deleteByNum(String num) {
        Jgroup group = findByNum(num);
        if (group != null) {
            delete(group);
        }
    }

    public static List findActiveGroups() {
        // Keeps groups with status 20 whose type is none of 4, 1 or 30, highest weight first.
        String select = "account_id=? and status=? and type not in (?,?,?)";
        String sort = "weight DESC";
        String[] params = {
                String.valueOf(AccountDao.getAccountNum()),
                "20",
                "4",
                "1",
                "30"
        };
        return listQuery(Jgroup.class, false, select, params, sort, null);
    }

    public static List findJoinedGroups() {
        String select = "account_id=? and status=?";
        String sort = "status ASC,joiner_count DESC,weight DESC,created_at ASC";
        String[] params = {String.valueOf(AccountDao.getAccountNum()), "20"};
        ArrayList<Object> list = new ArrayList<Object>();
        return listQuery(Jgroup.class, false, select, params, sort, null);

    }

    public static List findVisibleGroups() {
        String select = "account_id=? and status<>?";
        String sort = "status ASC,joiner_count DESC,weight DESC,created_at ASC";

        String[] params = {String.valueOf(AccountDao.getAccountNum()), "0"};
        ArrayList<Object> list = new ArrayList<Object>();
        return listQuery(Jgroup.class, false, select, params, sort, null);
    }

    public static void setCover(String num, String cover) {
        Jgroup group = JgroupDao.findByNum(num);
        if (group != null) {
            group.cover = cover;
            update(group);
        }
    }

    public static void setIcon(String num, String icon) {
        Jgroup group = JgroupDao.findByNum(num);
        if (group != null) {
            group.icon = icon;
            update(group);
        }
    }
}

/*
 * Looks up, deletes and lists Jmessage rows; single lookups go through ObjectCache, and deleteById
 * drops the cache entry along with the row.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.List;

public final class JmessageDao extends EntityDao {
    public static Jmessage findById(String id) {
        // A null id returns at once, before the cache or database is touched.
        if (id == null) {
            return null;
        }
        ObjectCache cache = ObjectCache.getInstance();
        Jmessage message = (Jmessage) cache.get(Jmessage.class, id);
        if (message == null) {
            String sql = "id=?";
            String[] params = {id};
            message = (Jmessage) findFirstWhere(Jmessage.class, sql, params);
            // When no row has this id and MessageUtil.isPlaceholderId accepts it, the suffix from
            // MessageUtil.parseIdSuffix is matched against user_time among messages sent by the
            // current account.
            if (message == null && MessageUtil.isPlaceholderId(id)) {
                sql = "user_time=? and sender_id=?";
                params = new String[]{String.valueOf(MessageUtil.parseIdSuffix(id)), AccountDao.getAccountNum()};
                message = (Jmessage) EntityDao.findFirstWhere(Jmessage.class, sql, params);
            }
            // Only a found message is cached, so a miss is retried against the database on each
            // call.
            if (message != null) {
                cache.set(Jmessage.class, message.key(), message);
            }
        }
        return message;
    }

    /**
     * A null id becomes the string "null". The ObjectCache entry goes too.
     */
    public static void deleteById(String id) {
        String deleteSQL = "delete from %s where id=?";
        String[] deleteValues = {String.valueOf(id)};
        JJGApp.database.execSQL(String.format(deleteSQL, EntityTableMapper.getTableName(Jmessage.class)), deleteValues);
        // findById answers from the cache first (the outbox's cancel, PublishThread's check).
        ObjectCache.getInstance().remove(Jmessage.class, id);
    }

    public static List findSystemMessages() {
        // Selects messages with item_type 1 sent by the current account, unsorted.
        String where = "item_type=? AND sender_id=?";
        String[] params = {"1", AccountDao.getAccountNum()};
        return EntityDao.listQuery(Jmessage.class, false, where, params, null, null);
    }
}

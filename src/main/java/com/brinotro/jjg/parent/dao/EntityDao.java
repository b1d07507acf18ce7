/*
 * Maps entity objects to SQLite rows by way of EntityTableMapper: writes turn an entity into
 * ContentValues, reads turn each cursor row into a fresh instance. The identity column is the row
 * id and the key for update, delete and findByIdentity, so an entity must have been inserted or
 * loaded before it can be updated. Only update and delete drop ObjectCache entries; the other
 * writes, including those subclasses make directly on JJGApp.database, do not touch the cache.
 */
package com.brinotro.jjg.parent.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.AbstractEntity;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every DAO. All methods are static and work on JJGApp.database through
 * EntityTableMapper, except the "From"/"Into" forms, which take the database explicitly (used
 * while DatabaseHelper rebuilds the tables). Rows are read with "SELECT *", so a column the class
 * has but the table lacks leaves that field unset instead of failing the query.
 */
public class EntityDao {

    /**
     * Inserts the entity without its identity and sets identity to the row id SQLite assigns.
     * Returns that identity, or 0 when the insert fails.
     */
    public static long insert(AbstractEntity entity) {
        return insertInto(JJGApp.database, entity);
    }

    public static long insertInto(SQLiteDatabase db, AbstractEntity entity) {
        ContentValues values = new ContentValues();
        EntityTableMapper.writeToValues(entity, values);
        // SQLiteDatabase.insert returns -1 on failure, which is mapped to 0 below and leaves
        // entity.identity unchanged.
        long identity = db.insert(EntityTableMapper.getTableName(entity.getClass()), null,
                values);
        if (identity == -1) {
            return 0;
        }
        entity.identity = identity;
        return identity;
    }

    /**
     * Overwrites the row with the entity's identity and returns the number of rows changed. When a
     * row changed, the entity's ObjectCache entry (under key()) is dropped so the next lookup
     * reads the new values.
     */
    public static int update(AbstractEntity entity) {
        ContentValues values = new ContentValues();
        EntityTableMapper.writeToValues(entity, values);
        // Matching on identity means an entity with identity 0, never inserted, updates no row and
        // gets 0 back.
        int count = JJGApp.database.update(EntityTableMapper.getTableName(entity.getClass()),
                values, "identity=?", new String[] { String.valueOf(entity.identity) });
        if (count > 0) {
            // Only on a change; with a count of 0 the cache entry stays.
            ObjectCache.getInstance().remove(entity.getClass(), entity.key());
        }
        return count;
    }

    /**
     * Inserts an entity whose identity is 0, otherwise updates the row with its identity.
     */
    public static void save(AbstractEntity entity) {
        // Identity 0 marks an unsaved entity; a failed insert also leaves it at 0, so the next
        // save tries inserting again.
        if (entity.identity == 0) {
            insert(entity);
        } else {
            update(entity);
        }
    }

    /**
     * Deletes the row with the entity's identity and drops its ObjectCache entry.
     */
    public static void delete(AbstractEntity entity) {
        JJGApp.database.delete(EntityTableMapper.getTableName(entity.getClass()), "identity=?",
                new String[] { String.valueOf(entity.identity) });
        // The cache entry is dropped whether or not a row was actually deleted.
        ObjectCache.getInstance().remove(entity.getClass(), entity.key());
    }

    /**
     * Deletes every row of the class's table.
     */
    public static void deleteAll(Class clazz) {
        JJGApp.database.delete(EntityTableMapper.getTableName(clazz), null, null);
    }

    /**
     * Returns the first matching row, or null.
     */
    public static <T> T findFirstWhere(Class<T> clazz, String where, String[] args) {
        return findFirstFrom(JJGApp.database, clazz, where, args);
    }

    public static <T> T findFirstFrom(SQLiteDatabase db, Class<T> clazz, String where,
            String[] args) {
        // Asks for at most one row with limit "1"; with no order given, whichever row SQLite
        // returns first is used.
        Cursor cursor = db.query(EntityTableMapper.getTableName(clazz), null, where, args, null,
                null, null, "1");
        List<T> list = readAll(clazz, cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findByIdentity(Class<T> clazz, long identity) {
        return findFirstWhere(clazz, "identity=?", new String[] { String.valueOf(identity) });
    }

    /**
     * Never returns null; no match gives an empty list.
     */
    public static <T> List<T> listQuery(Class<T> clazz, boolean distinct, String where,
            String[] args, String orderBy, String limit) {
        // orderBy and limit go straight into the SQL, so they must be valid SQL text; null leaves
        // either out.
        Cursor cursor = JJGApp.database.query(distinct, EntityTableMapper.getTableName(clazz),
                null, where, args, null, null, orderBy, limit);
        return readAll(clazz, cursor);
    }

    public static <T> List<T> listAll(Class<T> clazz) {
        return listAllFrom(JJGApp.database, clazz);
    }

    public static <T> List<T> listAllFrom(SQLiteDatabase db, Class<T> clazz) {
        // No order is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(EntityTableMapper.getTableName(clazz), null, null, null, null,
                null, null);
        return readAll(clazz, cursor);
    }

    /**
     * Runs a complete SELECT statement; every row becomes one entity of the class.
     */
    public static <T> List<T> listByRawQuery(Class<T> clazz, String sql) {
        // The statement takes no bind arguments, so any values must already be in the SQL text.
        Cursor cursor = JJGApp.database.rawQuery(sql, null);
        return readAll(clazz, cursor);
    }

    public static int countWhere(Class clazz, String where, String[] args) {
        // DatabaseUtils.queryNumEntries returns a long, narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(JJGApp.database,
                EntityTableMapper.getTableName(clazz), where, args);
    }

    /**
     * Reads every row of the cursor into a new instance of the class and closes the cursor.
     */
    private static <T> List<T> readAll(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            // moveToNext on a fresh cursor starts at the first row and returns false at the end,
            // so an empty result gives an empty list.
            while (cursor.moveToNext()) {
                T entity;
                try {
                    entity = clazz.newInstance();
                } catch (Exception e) {
                    // Every entity class needs a public no-argument constructor.
                    throw new IllegalStateException("Cannot create " + clazz.getName(), e);
                }
                // Each row gets its own new instance, so returned entities never share state.
                EntityTableMapper.fillFromCursor(entity, cursor);
                list.add(entity);
            }
        } finally {
            // Closing in finally releases the cursor even when construction or mapping throws.
            cursor.close();
        }
        return list;
    }
}

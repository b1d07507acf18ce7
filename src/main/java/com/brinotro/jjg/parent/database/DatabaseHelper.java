/*
 * Opens the SQLite database and builds its tables from the classes in entityClasses through
 * EntityTableMapper. A new database gets every listed table in one transaction. Any version
 * change, and any resetDatabase call, rebuilds through recreateDatabase. That rebuild keeps the
 * account table, drops and recreates the rest, then writes back the Profile rows it read
 * beforehand.
 */
package com.brinotro.jjg.parent.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Defines the schema; it is empty as declared, so onCreate creates no tables unless it is
     * assigned before the first open.
     */
    public static Class[] entityClasses = new Class[0];

    public DatabaseHelper(Context context, String name) {
        // Version 38 goes to SQLiteOpenHelper; a stored file at any other version triggers
        // onUpgrade or onDowngrade.
        super(context, name, null, 38);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            for (Class clazz : entityClasses) {
                db.execSQL(EntityTableMapper.createTableSql(clazz));
            }

            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            LogUtil.logException("Create Database Failed! ", e);
            // Rethrown so the open fails; endTransaction then rolls back because success was never
            // marked.
            throw e;
        }
        finally {
            db.endTransaction();
        }
    }

    private static void recreateDatabase(SQLiteDatabase db) {
        // Read before anything is dropped, so the profiles can be re-saved into the rebuilt
        // tables.
        List profileList = EntityDao.listAllFrom(db, Profile.class);

        try {
            db.beginTransaction();
            
            for (Class clazz : entityClasses) {
                String tabelName = EntityTableMapper.getTableName(clazz);
                // the account table survives a rebuild
                if (!tabelName.equals("account")) {
                    db.execSQL("DROP TABLE IF EXISTS " + tabelName);
                    db.execSQL(EntityTableMapper.createTableSql(clazz));
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            // Only logged: the transaction rolls back, and the method still goes on to re-save the
            // profiles.
            LogUtil.logException("Recreate Database Failed! ", e);
        }
        finally {
            db.endTransaction();
        }

        JJGApp.prefs.edit().putLong("com.brinotro.jjg.area_data.initial.timestamp", -1).commit();

        for (Iterator it = profileList.iterator(); it.hasNext();) {
            Profile profile = (Profile) it.next();
            ProfileDao.saveProfileInDb(db, profile);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateDatabase(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.logInfo("onUpgrade Database! " + oldVersion + " to " + newVersion);
        if (oldVersion == newVersion) {
            return;
        }
        recreateDatabase(db);
    }

    public static void resetDatabase(SQLiteDatabase db) {
        recreateDatabase(db);
    }

}

package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Homework;

/**
 * Every lookup here is scoped to the current account via AccountDao.getAccountNum().
 */
public final class HomeworkDao extends EntityDao {
    public static Homework findById(String id) {
        String sql = "id=? and account_id=?";
        String[] params = {String.valueOf(id), String.valueOf(AccountDao.getAccountNum())};
        return (Homework) findFirstWhere(Homework.class, sql, params);
    }

    /**
     * Saves the homework and adds the given store type bits to it.
     *
     * @return true if the homework was not stored before
     */
    public static boolean saveWithStoreType(Homework entity, int type) {
        // Returns true only when no row for this id existed and the entity was inserted.
        boolean firstTime = false;
        Homework h = HomeworkDao.findById(entity.id);
        if (h == null) {
            firstTime = true;
            entity.storeType = type;
            insert(entity);
        } else {
            // Reusing the stored identity makes update() overwrite that row instead of adding a
            // second one.
            entity.identity = h.identity;
            // The bits are added to those of the stored row, so a row kept for the list (4) stays
            // listed after a search also holds it (2).
            entity.storeType = h.storeType | type;
            update(entity);
        }
        return firstTime;
    }

    /**
     * Releases the given store type of one homework and deletes it once no store type is left.
     */
    public static void removeFromStore(String id, int storeType2Clear) {
        if (id == null || storeType2Clear == 0) {
            return;
        }
        if (id != null && storeType2Clear != 0) {
            // Clears only the bits of this type that the row holds, so other bits are kept:
            // 2 minus 2 gives 0, while 6 becomes 4.
            String updateSQL = "update %s set store_type=store_type-(store_type & ?) where (store_type & ?)!=0 and account_id=? and id=?";
            String[] updateValues = {String.valueOf(storeType2Clear), String.valueOf(storeType2Clear), String.valueOf(AccountDao.getAccountNum()), id};
            JJGApp.database.execSQL(String.format(updateSQL, EntityTableMapper.getTableName(Homework.class)), updateValues);
        }
        if (id != null) {
            // Must run after the update so a row that just dropped to 0 is removed.
            String deleteSQL = "delete from %s where store_type=? and account_id=? and id=?";
            String[] deleteValues = {"0", String.valueOf(AccountDao.getAccountNum()), id};
            JJGApp.database.execSQL(String.format(deleteSQL, EntityTableMapper.getTableName(Homework.class)), deleteValues);
        }
    }

    /**
     * Account-wide form of the update in removeFromStore.
     */
    private static void releaseStoreType(int type2Clear) {
        if (type2Clear == 0) {
            return;
        }
        // clears this type's bit; rows held by no other type drop to 0
        String updateSQL = "update %s set store_type=store_type-(store_type & ?) where (store_type & ?)!=0 and account_id=?";
        String[] updateValues = {String.valueOf(type2Clear), String.valueOf(type2Clear), String.valueOf(AccountDao.getAccountNum())};
        JJGApp.database.execSQL(String.format(updateSQL, EntityTableMapper.getTableName(Homework.class)), updateValues);
    }

    /**
     * Also removes rows that were already at 0 before the release.
     */
    private static void deleteUnstored() {
        String deleteSQL = "delete from %s where store_type=? and account_id=?";
        String[] deleteValues = {"0", String.valueOf(AccountDao.getAccountNum())};
        JJGApp.database.execSQL(String.format(deleteSQL, EntityTableMapper.getTableName(Homework.class)), deleteValues);
    }

    public static void clearTypeTwo() {
        // Release first so rows held only by this type reach 0 and are deleted.
        releaseStoreType(2);
        deleteUnstored();
    }

    public static void clearTypeFour() {
        releaseStoreType(4);
        deleteUnstored();
    }
}

/*
 * Finds and clears Mark rows of the current account, split by a type column of 1 or 2.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Mark;

public final class MarkDao extends EntityDao {

    public static Mark findMarkTypeOne(String fileId, String markId, String duration) {
        // Any null argument returns null without a query.
        if (fileId == null || markId == null || duration == null) {
            return null;
        }
        // fileId is matched to the id column, markId to subject and duration to num.
        String sql = "id =? and subject=? and num=? and account_id=? and type=?";
        String[] params = {fileId, markId, duration, String.valueOf(AccountDao.getAccountNum()), "1"};
        return (Mark) EntityDao.findFirstWhere(Mark.class, sql, params);
    }

    public static void clearTypeOneMarks() {
        // Removes every type 1 mark of the current account in one statement; type 2 rows stay.
        String deleteSQL = "delete from %s where account_id=? and type=?";
        String[] deleteValues = {String.valueOf(AccountDao.getAccountNum()), "1"};
        JJGApp.database.execSQL(String.format(deleteSQL, EntityTableMapper.getTableName(Mark.class)), deleteValues);
    }

    public static Mark findMarkTypeTwo(String fileId, String markId, String duration) {
        if (fileId == null || markId == null || duration == null) {
            return null;
        }
        // Same match as findMarkTypeOne except the type column must be 2.
        String sql = "id =? and subject=? and num=? and account_id=? and type=?";
        String[] params = {fileId, markId, duration, String.valueOf(AccountDao.getAccountNum()), "2"};
        return (Mark) EntityDao.findFirstWhere(Mark.class, sql, params);
    }

}

/*
 * Reads PerformanceEntity rows of the current account, by id or by class, newest create_at first.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.PerformanceEntity;

import java.util.List;

public final class PerformanceDao extends EntityDao {
    public static PerformanceEntity findById(String entityId) {
        String sql = "id=? and account_id=?";
        // A null entityId becomes the string "null" through String.valueOf.
        String[] params = {String.valueOf(entityId), String.valueOf(AccountDao.getAccountNum())};
        return (PerformanceEntity) EntityDao.findFirstWhere(PerformanceEntity.class, sql, params);
    }

    public static List findBeforeByClass(long createAt, String clazzId) {
        // The bound is strict: with createAt 1000, rows at 999 and 500 are returned but one at
        // 1000 is not.
        String select = "create_at<? and account_id=? and class_id=?";
        String sort = "create_at desc";
        String[] params = {String.valueOf(createAt), String.valueOf(AccountDao.getAccountNum()), clazzId};
        return listQuery(PerformanceEntity.class, false, select, params, sort, null);
    }

    /**
     * Returns every row of the class for the account, with no time bound.
     */
    public static List findByClass(String clazzId) {
        String select = "account_id=? and class_id=?";
        String sort = "create_at desc";
        String[] params = {String.valueOf(AccountDao.getAccountNum()), clazzId};
        return listQuery(PerformanceEntity.class, false, select, params, sort, null);
    }

}

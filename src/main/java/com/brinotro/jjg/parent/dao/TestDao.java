/*
 * Scopes Test rows to the current account number. deleteAll removes every row of that account with
 * raw SQL, and findById returns the first row matching both id and account, or null for a null id
 * or no match.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Test;

public final class TestDao extends EntityDao {

    public static void deleteAll() {
        String accountId = AccountDao.getAccountNum();
        String tableName = EntityTableMapper.getTableName(Test.class);
        String sql = "delete from " + tableName + " where account_id=?";
        String args[] = { String.valueOf(accountId) };
        JJGApp.database.execSQL(sql, args);
    }

    public static Test findById(String id) {
        Test test = null;
        if (id != null) {
            String accountId = AccountDao.getAccountNum();
            test = EntityDao.findFirstWhere(Test.class,
                    "id=? and account_id=?", new String[] { id,
                            String.valueOf(accountId) });
        }

        return test;
    }
}

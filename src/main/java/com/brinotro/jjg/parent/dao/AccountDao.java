/*
 * Reads and writes the account table through the EntityDao helpers, with the active status
 * standing for the current sign-in. Most other DAOs call getAccountNum on every query, so each of
 * their lookups costs a read of this table and follows whichever row is active at that moment.
 * Status changes go straight to JJGApp.database as one ContentValues update rather than through
 * entity objects.
 */
package com.brinotro.jjg.parent.dao;

import android.content.ContentValues;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Chat;

import java.util.List;

/**
 * Every signed-in account keeps its row in the account table, so the account list can switch
 * between them. The current account is the row with status STATUS_ACTIVE; signing out or
 * switching only sets status back to STATUS_UNACTIVE.
 */
public final class AccountDao extends EntityDao {

    /**
     * Returns null when no account is signed in.
     */
    public static Account getCurrentAccount() {
        // The status is passed as decimal text; if more than one row were active, the first row
        // SQLite returns would be used.
        return findFirstWhere(Account.class, "status=?",
                new String[] { String.valueOf(Account.STATUS_ACTIVE) });
    }

    /**
     * The current account's num, or "" when signed out, so callers can use it directly in
     * comparisons and SQL arguments.
     */
    public static String getAccountNum() {
        Account account = getCurrentAccount();
        return account != null ? account.num : "";
    }

    /**
     * Like getAccountNum, but null when signed out.
     */
    public static String getCurrentUserId() {
        Account account = getCurrentAccount();
        return account != null ? account.num : null;
    }

    /**
     * The num of the team (support) user, taken from the stored team chat (status
     * CHAT_STATUS_JJGTEAM) of the current account. Null until that chat has been stored.
     */
    public static String getTeamUserId() {
        // Two reads: getAccountNum first looks up the active account, then the chat is matched on
        // that num and the team status.
        Chat chat = findFirstWhere(Chat.class, "account_id=? and status=?", new String[] {
                getAccountNum(), String.valueOf(Chat.CHAT_STATUS_JJGTEAM) });
        return chat != null ? chat.getOtherUserId() : null;
    }

    public static List<Account> listAccounts() {
        return listAll(Account.class);
    }

    /**
     * Upsert by num: an account already stored under the same num keeps its row.
     */
    public static void saveAccount(Account account) {
        // Copying the old identity makes update overwrite the existing row instead of inserting a
        // second one for the same num; the status written is whatever the passed account holds.
        Account old = findFirstWhere(Account.class, "num=?", new String[] { account.num });
        if (old != null) {
            account.identity = old.identity;
            update(account);
        } else {
            insert(account);
        }
    }

    /**
     * Saves the account with an empty token, so it stays in the list but needs a new sign-in.
     */
    public static void saveAccountClearingToken(Account account) {
        // The token is cleared on the caller's object too, since the field is set before saving.
        account.token = "";
        saveAccount(account);
    }

    /**
     * Deactivates every account; no row is deleted.
     */
    public static void clearAllAccounts() {
        // A null where clause makes the update touch every row of the table.
        setStatusWhere(null, null);
    }

    /**
     * Deactivates the current account; its row is kept.
     */
    public static void clearCurrentAccount() {
        setStatusWhere("status=?", new String[] { String.valueOf(Account.STATUS_ACTIVE) });
    }

    /**
     * Same as clearCurrentAccount.
     */
    public static void resetCurrentAccount() {
        clearCurrentAccount();
    }

    /**
     * Removes the current account's row.
     */
    public static void deleteCurrentAccount() {
        // Removes every row whose status is STATUS_ACTIVE, not only the first one.
        JJGApp.database.delete(EntityTableMapper.getTableName(Account.class), "status=?",
                new String[] { String.valueOf(Account.STATUS_ACTIVE) });
    }

    public static void deleteAccountByNum(String num) {
        JJGApp.database.delete(EntityTableMapper.getTableName(Account.class), "num=?",
                new String[] { num });
    }

    /**
     * Only the status column is written, so the token and other fields of the matched rows stay as
     * stored.
     */
    private static void setStatusWhere(String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put("status", Account.STATUS_UNACTIVE);
        JJGApp.database.update(EntityTableMapper.getTableName(Account.class), values, where,
                args);
    }
}

/*
 * Chats are keyed by id plus account_id; saveChat builds on findChatById to decide between insert
 * and update.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Chat;

import java.util.List;

/**
 * Every lookup here is scoped to the current account.
 */
public final class ChatDao extends EntityDao {

    public static Chat findChatById(String id) {
        return findFirstWhere(Chat.class, "id=? and account_id=?", new String[] {
                String.valueOf(id), AccountDao.getAccountNum() });
    }

    /**
     * The one-to-one chat (type 0, as ChatActivity reads it) whose members include userNum, or
     * null.
     */
    public static Chat findChatByMember(String userNum) {
        // The type is compared as the text "0"; every one-to-one chat of the account is loaded and
        // scanned in memory.
        List<Chat> chats = listQuery(Chat.class, false, "account_id=? and type=?", new String[] {
                AccountDao.getAccountNum(), "0" }, null, null);
        for (Chat chat : chats) {
            // Chats with no members value are skipped; the first match in query order is returned.
            if (chat.members != null && chat.members.contains(userNum)) {
                return chat;
            }
        }
        return null;
    }

    /**
     * Upsert by chat id: a chat already stored keeps its row and is overwritten.
     */
    public static void saveChat(Chat chat) {
        // The lookup uses the current account, so a chat stored under another account is inserted
        // again rather than overwritten.
        Chat old = findChatById(chat.id);
        if (old != null) {
            chat.identity = old.identity;
            update(chat);
        } else {
            insert(chat);
        }
    }

    /**
     * The chat must already be stored (identity set).
     */
    public static void updateChat(Chat chat) {
        update(chat);
    }

    public static void deleteChat(String id) {
        // Only the chat row goes; its entries stay until ChatEntryDao removes them.
        JJGApp.database.delete(EntityTableMapper.getTableName(Chat.class),
                "id=? and account_id=?", new String[] { String.valueOf(id),
                        AccountDao.getAccountNum() });
    }
}

/*
 * Reads and writes chat entries, always matching account_id to the current account's num.
 * ensurePlaceholderEntry and deleteByChat work as a pair: the first guarantees one kicked entry
 * exists and points the chat at it, the second then deletes every other entry of that chat while
 * keeping that one.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.request.JsonParser;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every lookup here is scoped to the current account.
 */
public final class ChatEntryDao extends EntityDao {

    /**
     * The newest stored entry of the chat by create_at, or null.
     */
    public static ChatEntry findLatestEntry(String chatId) {
        // Sorting by create_at descending with limit "1" fetches just one row.
        List<ChatEntry> entries = listQuery(ChatEntry.class, false, "chat_id=? and account_id=?",
                new String[] { String.valueOf(chatId), AccountDao.getAccountNum() },
                "create_at desc", "1");
        return entries.isEmpty() ? null : entries.get(0);
    }

    public static ChatEntry findEntryById(String id) {
        return findFirstWhere(ChatEntry.class, "id=? and account_id=?", new String[] {
                String.valueOf(id), AccountDao.getAccountNum() });
    }

    public static void deleteEntriesOfChat(String chatId) {
        JJGApp.database.delete(EntityTableMapper.getTableName(ChatEntry.class),
                "chat_id=? and account_id=?", new String[] { String.valueOf(chatId),
                        AccountDao.getAccountNum() });
    }

    /**
     * For a chat the current account may no longer read (403): makes sure a "kicked" entry
     * (TYPE_KICKED, sent by the chat owner, naming the current account) is stored and is the
     * chat's latest entry, so the chat list still has an entry to describe. A matching entry
     * already stored, whether from the server or from an earlier call, is reused; otherwise a
     * local one with a placeholder id (MessageUtil.buildCombinId) is inserted.
     */
    public static ChatEntry ensurePlaceholderEntry(String chatId, String ownerId) {
        String accountNum = AccountDao.getAccountNum();
        // The ext_user_id value is the JSON text of a one-element list holding the account num,
        // built the same way for lookup and insert so the two match as exact strings.
        List extUserIds = new ArrayList();
        extUserIds.add(accountNum);
        String extUserId = JsonParser.toJsonString(extUserIds);
        // All five columns must match, so a kicked entry from another owner or naming another user
        // is not reused.
        ChatEntry entry = findFirstWhere(ChatEntry.class,
                "chat_id=? and account_id=? and type=? and user_id=? and ext_user_id=?",
                new String[] { String.valueOf(chatId), accountNum,
                        String.valueOf(ChatEntry.TYPE_KICKED), String.valueOf(ownerId),
                        extUserId });
        if (entry == null) {
            // A new entry carries both the JSON text and the list form of the named user, with
            // createAt set to the current time.
            entry = new ChatEntry();
            entry.id = MessageUtil.buildCombinId(System.currentTimeMillis());
            entry.chatId = chatId;
            entry.accountId = accountNum;
            entry.type = ChatEntry.TYPE_KICKED;
            entry.userId = ownerId;
            entry.extUserId = extUserId;
            entry.extUserIds = extUserIds;
            entry.createAt = Calendar.getInstance();
            insert(entry);
        }
        // The chat is repointed even when the entry was found, so its latest-entry id and time
        // follow the placeholder; if the chat is not stored, only the entry is kept.
        Chat chat = ChatDao.findChatById(chatId);
        if (chat != null) {
            chat.lastestEntryId = entry.id;
            chat.eCreateAt = entry.createAt;
            update(chat);
        }
        return entry;
    }

    /**
     * Empties a forbidden chat: every stored entry is deleted except the placeholder that
     * ensurePlaceholderEntry keeps as the chat's latest entry.
     */
    public static void deleteByChat(String chatId, String ownerId) {
        // The placeholder must exist first so its id can be excluded from the delete below;
        // deleting first would leave the chat without a latest entry.
        ChatEntry placeholder = ensurePlaceholderEntry(chatId, ownerId);
        JJGApp.database.delete(EntityTableMapper.getTableName(ChatEntry.class),
                "chat_id=? and account_id=? and id<>?", new String[] { String.valueOf(chatId),
                        AccountDao.getAccountNum(), placeholder.id });
    }
}

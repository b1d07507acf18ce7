/*
 * Builds and runs the chat-related HTTP calls: listing chats and their entries, creating chats,
 * sending text or attachments, managing members, renaming, deleting and fetching recent users.
 * Each static factory picks one private constructor, which fixes the request kind, the HTTP method
 * and the fields that kind needs. The kind then steers getUrl, addBody, execute, onResponse and
 * handleJson. For attachments, execute uploads the file first and stores the upload response, so
 * that addBody can send it, and afterwards it deletes temporary files. Parsed responses are
 * written to the local database through the DAO classes, some writes inside a single transaction.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.image.VideoFileCache;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRequest extends JsonParser {

    /**
     * Serves kinds that need at most a chat id and one string. The second string is read as the
     * member id for removal, as the new name for renaming, and is ignored otherwise. An unlisted
     * kind leaves the method unset.
     */
    private ChatRequest(int requestType, String targetChatId, String targetUserId) {
        this.kind = requestType;
        if (requestType == REQUEST_REMOVE_MEMBER) {
            this.method = HttpMethod.DELETE;
            this.targetId = targetChatId;
            this.memberId = targetUserId;
        } else if (requestType == REQUEST_DELETE_CHAT) {
            this.method = HttpMethod.DELETE;
            this.targetId = targetChatId;
        } else if (requestType == REQUEST_RENAME_CHAT) {
            this.method = HttpMethod.POST;
            this.targetId = targetChatId;
            this.chatName = targetUserId;
        } else if (requestType == REQUEST_LIST_RECENT_USERS) {
            this.method = HttpMethod.GET;
        }
    }

    /**
     * Always asks for 30 entries, so the URL for this kind always carries a count parameter.
     */
    private ChatRequest(String chatId, Calendar since, Calendar until, boolean deleteFirst) {
        targetId = chatId;
        count = 30;
        this.since = since;
        this.until = until;
        clearFirst = deleteFirst;
        this.method = HttpMethod.GET;
        kind = REQUEST_LIST_ENTRIES;
    }

    private ChatRequest(String uid, boolean markArchived) {
        kind = REQUEST_LIST_USER_CHATS;
        this.markArchived = markArchived;
        userId = uid;
        method = HttpMethod.GET;
    }

    /**
     * Chat creation sends only the user list. Its name is forced to null, so addBody never adds
     * "name" for this kind.
     */
    private ChatRequest(int requestType, String chatId, List<String> userIds) {
        kind = requestType;
        if (requestType == REQUEST_MEMBERS) {
            this.method = HttpMethod.POST;
            this.userIds = userIds;
            chatName = null;
        } else if (requestType == REQUEST_CHAT) {
            method = HttpMethod.GET;
            targetId = chatId;
        } else if (requestType == REQUEST_ADD_MEMBERS) {
            method = HttpMethod.POST;
            targetId = chatId;
            this.userIds = userIds;
        }
    }

    /**
     * Shared by text and all attachment kinds, all sent as POST. Content is null for attachments,
     * and imagePath is null for text, which makes execute skip the upload step.
     */
    private ChatRequest(int requestType, String chatId, String message, String imagePath,
                       String imageText, int duration, boolean markArchived, boolean byUser,
                       String uid) {
        targetId = chatId;
        this.imagePath = imagePath;
        kind = requestType;
        content = message;
        this.imageText = imageText;
        this.duration = duration;
        this.byUser = byUser;
        this.markArchived = markArchived;
        userId = uid;
        this.method = HttpMethod.POST;
    }

    private ChatRequest(List chatIds) {
        kind = REQUEST_CHATS;
        this.method = HttpMethod.GET;
        this.chatIds = chatIds;
    }

    /**
     * Fills the POST body for the current kind; kinds without a branch send an empty body. For
     * attachments the numeric type is derived from the kind: image 6-4=2, audio 7-4=3, file 8-4=4,
     * while plain text is the string "1". The "chatId" field is added only when sending through
     * the user endpoint and a chat id is known.
     */
    @Override
    protected final void addBody(final Map map) {
        if (kind == REQUEST_MEMBERS) {
            if (chatName != null && chatName.length() > 0) {
                map.put("name", chatName);
            }
            map.put("num", userIds);
        } else if (kind == REQUEST_MESSAGE) {
            map.put("type", "1");
            map.put("content", content);
            if (imageText != null) {
                map.put("loc", imageText);
            }
            if (byUser && (targetId != null && targetId.length() > 0)) {
                map.put("chatId", targetId);
            }
        } else if (kind == REQUEST_AUDIO || kind == REQUEST_FILE || kind == REQUEST_IMAGE) {
            map.put("type", kind - 4);
            map.put("attachment", attachmentData);
            if (imageText != null) {
                map.put("loc", imageText);
            }
            if (byUser && (targetId != null && targetId.length() > 0)) {
                map.put("chatId", targetId);
            }
        } else if (kind == REQUEST_RENAME_CHAT) {
            map.put("name", chatName);
        } else if (kind == REQUEST_ADD_MEMBERS) {
            map.put("num", userIds);
        }
    }

    /**
     * Null until handleJson has saved a chat from a members, chat, user-chat or send response.
     */
    public final String getCreatedChatId() {
        return createdChatId;
    }

    /**
     * Copies the ids into a new list; null stays null, and getUrl then requests all chats without
     * an id filter.
     */
    public static ChatRequest listChats(Collection chatIds) {
        List list = chatIds == null ? null : new ArrayList(chatIds);
        return new ChatRequest(list);
    }

    public static ChatRequest createChat(List userIds) {
        return new ChatRequest(REQUEST_MEMBERS, null, userIds);
    }

    public static ChatRequest getChat(String chatId) {
        return new ChatRequest(REQUEST_CHAT, chatId, (List) null);
    }

    public static ChatRequest listUserChats(String userId, boolean markArchived) {
        return new ChatRequest(userId, markArchived);
    }

    public static ChatRequest listEntries(String chatId, Calendar since, Calendar until, boolean clearFirst) {
        return new ChatRequest(chatId, since, until, clearFirst);
    }

    public static ChatRequest sendMessage(String chatId, String content, String imageText,
                                         boolean markArchived, boolean byUser, String userId) {
        return new ChatRequest(REQUEST_MESSAGE, chatId, content, null, imageText, 0,
                markArchived, byUser, userId);
    }

    public static ChatRequest sendMedia(String chatId, String filePath, String imageText, int duration,
                                       boolean markArchived, boolean byUser, String userId) {
        return new ChatRequest(REQUEST_AUDIO, chatId, null, filePath, imageText, duration,
                markArchived, byUser, userId);
    }

    public static ChatRequest sendImage(String chatId, String filePath, String imageText,
                                       boolean markArchived, boolean byUser, String userId) {
        return new ChatRequest(REQUEST_IMAGE, chatId, null, filePath, imageText, 0,
                markArchived, byUser, userId);
    }

    public static ChatRequest sendFile(String chatId, String filePath, String imageText,
                                      boolean markArchived, boolean byUser, String userId) {
        return new ChatRequest(REQUEST_FILE, chatId, null, filePath, imageText, 0,
                markArchived, byUser, userId);
    }

    public static ChatRequest addMembers(String chatId, List userIds) {
        return new ChatRequest(REQUEST_ADD_MEMBERS, chatId, userIds);
    }

    public static ChatRequest removeMember(String chatId, String memberId) {
        return new ChatRequest(REQUEST_REMOVE_MEMBER, chatId, memberId);
    }

    public static ChatRequest renameChat(String chatId, String newName) {
        return new ChatRequest(REQUEST_RENAME_CHAT, chatId, newName);
    }

    public static ChatRequest deleteChat(String chatId) {
        return new ChatRequest(REQUEST_DELETE_CHAT, chatId, (String) null);
    }

    public static ChatRequest listRecentUsers() {
        return new ChatRequest(REQUEST_LIST_RECENT_USERS, (String) null, (String) null);
    }

    /**
     * Saves every parseable user if it changed and stores their numbers as a JSON array string
     * under the recent-user key for the current account. An empty array leaves the stored list
     * untouched, and a missing "data" array makes getJSONArray throw JSONException.
     */
    private static void saveRecentUsers(JSONObject response) throws JSONException {
        if (response != null) {
            JSONArray usersArray = response.getJSONArray("data");
            if (usersArray != null && usersArray.length() > 0) {
                List userNums = new ArrayList();
                for (int i = 0; i < usersArray.length(); ++i) {
                    JSONObject userJson = usersArray.optJSONObject(i);
                    User user = parseUser(userJson);
                    if (user != null) {
                        UserDao.saveUserIfChanged(user);
                        userNums.add(user.num);
                    }
                }
                JSONArray userNumsArray = new JSONArray(userNums);
                String recentUsersJson = String.valueOf(userNumsArray.toString());
                DictionaryDao.putValue("com.brinotro.dictionary.recent_user", AccountDao.getAccountNum(),
                        recentUsersJson);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void handleJson(final JSONObject json) throws JSONException {
        // Chat list: all chats are saved in one transaction. If any step throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls back every write.
        if (kind == REQUEST_CHATS) {
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                parseUsers(data.optJSONArray("users"));
                JSONArray chats = data.getJSONArray("chats");
                if (chats != null) {
                    try {
                        JJGApp.database.beginTransaction();
                        for (int i = 0; i < chats.length(); ++i) {
                            JSONObject chatObj = chats.optJSONObject(i);
                            JSONObject astJson = chatObj.optJSONObject("chat");
                            JSONObject ceJson = chatObj.optJSONObject("entry");
                            int unread = chatObj.optInt("unread");
                            Chat chat = parseChat(astJson);
                            ChatEntry entry = null;
                            if (ceJson != null && chat != null) {
                                entry = parseChatEntry(ceJson, chat.id);
                                // An unseen latest entry clears the chat's cached entries and
                                // becomes the only stored one. Older history has to be fetched
                                // again with listEntries.
                                if (ChatEntryDao.findEntryById(entry.id) == null) {
                                    ChatEntryDao.deleteEntriesOfChat(chat.id);
                                    ChatEntryDao.insert(entry);
                                }
                            }
                            if (chat != null) {
                                // Each listed chat is reset to status 0 and gets the unread count,
                                // latest entry id and entry time from this response. A null entry
                                // clears both.
                                chat.unRead = unread;
                                chat.status = 0;
                                chat.lastestEntryId = entry != null ? entry.id : null;
                                chat.eCreateAt = entry != null ? entry.createAt : null;
                                ChatDao.saveChat(chat);
                            }
                        }
                        JJGApp.database.setTransactionSuccessful();
                    } finally {
                        JJGApp.database.endTransaction();
                    }
                }
            }
        } else if (kind == REQUEST_LIST_ENTRIES) {
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                parseUsers(data.optJSONArray("users"));
                JSONArray chatEntries = data.getJSONArray("ces");
                if (chatEntries != null) {
                    try {
                        JJGApp.database.beginTransaction();
                        if (clearFirst) {
                            ChatEntryDao.deleteEntriesOfChat(targetId);
                        }
                        // older entries are dropped unless the entry at "since" came back
                        boolean withGap = true;
                        if (since == null) {
                            withGap = false;
                        }
                        for (int i = 0; i < chatEntries.length(); ++i) {
                            JSONObject jsonObject = chatEntries.optJSONObject(i);
                            ChatEntry entry = parseChatEntry(jsonObject, targetId);
                            if (since != null && since.getTimeInMillis() == entry.createAt.getTimeInMillis()) {
                                withGap = false;
                            }
                            if (entry != null && ChatEntryDao.findEntryById(entry.id) == null) {
                                ChatEntryDao.insert(entry);
                            }
                        }
                        // Example: since=1000 and the page holds entries at 1500 and 2000. No
                        // entry matches 1000, so the local entries of this chat and account with
                        // create_at <= 1000 are deleted.
                        if (withGap) {
                            final long sinceMillis = since.getTimeInMillis();
                            final String[] selectionArgs = new String[]{String.valueOf(targetId), String.valueOf(AccountDao.getAccountNum()),
                                    String.valueOf(sinceMillis)};
                            JJGApp.database.execSQL("delete from " + EntityTableMapper.getTableName(ChatEntry.class) +
                                            " where chat_id=? and account_id=? and create_at<=?",
                                    selectionArgs);
                        }
                        JJGApp.database.setTransactionSuccessful();
                    } finally {
                        JJGApp.database.endTransaction();
                    }
                }
            }
        } else if (kind == REQUEST_MEMBERS || (kind == REQUEST_ADD_MEMBERS) || (kind == REQUEST_REMOVE_MEMBER)
                || (kind == REQUEST_CHAT) || kind == REQUEST_LIST_USER_CHATS) {
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                parseUsers(data.optJSONArray("users"));
                JSONObject astJson = data.optJSONObject("chat");
                if (astJson != null) {
                    Chat chat = parseChat(astJson);
                    if (chat != null) {
                        // When markArchived is set, status 2 overrides whatever parseChat produced
                        // before the chat is saved.
                        if (markArchived) {
                            chat.status = 2;
                        }
                        createdChatId = chat.id;
                        ChatDao.saveChat(chat);
                    }
                }
            }
        } else if (kind == REQUEST_LIST_RECENT_USERS) {
            saveRecentUsers(json);
        } else if (kind == REQUEST_MESSAGE || kind == REQUEST_AUDIO || (kind == REQUEST_IMAGE) || (kind == REQUEST_FILE)) {
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                parseUsers(data.optJSONArray("users"));
                JSONObject ceObj = data.optJSONObject("ce");
                if (ceObj != null) {
                    JSONObject astJson = ceObj.optJSONObject("chat");
                    if (astJson != null) {
                        Chat chat = parseChat(astJson);
                        if (chat != null) {
                            if (markArchived) {
                                chat.status = 2;
                            }
                            createdChatId = chat.id;
                            ChatDao.saveChat(chat);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onResponse(final InputStream input) {
        // Rename and delete do not parse the response body. They apply the change to the local
        // chat and entry rows directly; every other kind goes to the parent's handling.
        if (kind == REQUEST_RENAME_CHAT) {
            Chat chat = ChatDao.findChatById(targetId);
            if (chat != null) {
                chat.name = chatName;
                ChatDao.update(chat);
            }
        } else if (kind == REQUEST_DELETE_CHAT) {
            ChatDao.deleteChat(targetId);
            ChatEntryDao.deleteEntriesOfChat(targetId);
        } else {
            super.onResponse(input);
        }
    }

    @Override
    protected final String getUrl() {
        String url = null;
        switch (kind) {
            case REQUEST_CHATS:
                url = JJGApp.apiUrl + "s/home/chat";
                if (chatIds != null && chatIds.size() > 0) {
                    url = url + buildQuery("id", chatIds);
                }
                break;
            case REQUEST_MEMBERS:
                url = JJGApp.apiUrl + "s/chat";
                break;
            case REQUEST_CHAT:
                url = JJGApp.apiUrl + String.format("s/chat/%s", targetId);
                break;
            case REQUEST_LIST_ENTRIES:
                StringBuffer params = new StringBuffer();
                // Builds "?key=value&..." and removes the trailing '&'. Example: since=1000, until
                // unset, count=30 gives "?since=1000&count=30".
                if (since != null || until != null || count != 0) {
                    params.append("?");
                    if (since != null) {
                        params.append("since=").append(String.valueOf(since.getTimeInMillis())).append("&");
                    }
                    if (until != null) {
                        params.append("until=").append(String.valueOf(until.getTimeInMillis())).append("&");
                    }
                    if (count != 0) {
                        params.append("count=").append(String.valueOf(count)).append("&");
                    }
                    params.deleteCharAt(params.length() - 1);
                }
                String path = String.format("s/chat/%s/entry", targetId) + params.toString();
                url = JJGApp.apiUrl + path;
                break;
            case REQUEST_LIST_USER_CHATS:
                url = JJGApp.apiUrl + String.format("s/user/%s/chat", userId);
                break;
            case REQUEST_MESSAGE:
            case REQUEST_IMAGE:
            case REQUEST_AUDIO:
            case REQUEST_FILE:
                // Sending by user posts to the user's entry endpoint, and the chat id, if any,
                // goes in the body instead of the path.
                if (byUser) {
                    url = JJGApp.apiUrl + String.format("s/user/%s/entry", userId);
                } else {
                    url = JJGApp.apiUrl + String.format("s/chat/%s/entry", targetId);
                }
                break;
            case REQUEST_ADD_MEMBERS:
                url = JJGApp.apiUrl + String.format("s/chat/%s/user", targetId);
                break;
            case REQUEST_REMOVE_MEMBER:
                url = JJGApp.apiUrl + String.format("s/chat/%s/user/%s", targetId, memberId);
                break;
            case REQUEST_RENAME_CHAT:
                url = JJGApp.apiUrl + String.format("s/chat/%s/name", targetId);
                break;
            case REQUEST_DELETE_CHAT:
                url = JJGApp.apiUrl + String.format("s/chat/%s", targetId);
                break;
            case REQUEST_LIST_RECENT_USERS:
                url = JJGApp.apiUrl + "s/recent/users";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public final void execute(final Bundle params) {
        // upload the attached file first and send its descriptor with the entry
        if (imagePath != null && imagePath.length() > 0) {
            FileUploadTask task = null;
            int fileTypeId = -1;
            int duration = -1;
            if (kind == REQUEST_AUDIO) {
                fileTypeId = 97;
                duration = this.duration;
            } else if (kind == REQUEST_IMAGE) {
                fileTypeId = 105;
            } else if (kind == REQUEST_FILE) {
                fileTypeId = 118;
            }

            if (fileTypeId != -1) {
                // The size limit passed to the upload is 4194304 for files and 512000 for audio
                // and images.
                long maxUploadSize = fileTypeId == 118 ? 4194304L : 512000L;
                task = new FileUploadTask(fileTypeId, imagePath, duration, -1, null, maxUploadSize);
                task.execute(params);
                attachmentData = task.getResponse().toString();
            }
        }
        super.execute(params);
        // After sending, audio files are always deleted. Files are deleted only when their path
        // contains "k_temp_files". Images and files are deleted when their path contains
        // ImageCache's temp dir.
        if (imagePath != null) {
            boolean deleteVideoFile = false;
            try {
                if (kind == REQUEST_FILE) {
                    VideoFileCache.getInstance();
                    if (imagePath.contains("k_temp_files")) {
                        deleteVideoFile = true;
                    }
                }
                if (!deleteVideoFile && (kind == REQUEST_AUDIO || imagePath.contains(ImageCache.getTempDir()))) {
                    deleteVideoFile = true;
                }
                if (deleteVideoFile) {
                    File file = new File(imagePath);
                    file.delete();
                }
            } catch (SecurityException e) {
                // the file is left in place if it cannot be deleted
            }
        }
    }

    /**
     * These values are not arbitrary: addBody computes the attachment type as kind - 4, so image,
     * audio and file must stay 6, 7 and 8.
     */
    private static final int REQUEST_CHATS = 1;
    private static final int REQUEST_MEMBERS = 2;
    private static final int REQUEST_CHAT = 3;
    private static final int REQUEST_LIST_ENTRIES = 4;
    private static final int REQUEST_MESSAGE = 5;
    private static final int REQUEST_IMAGE = 6;
    private static final int REQUEST_AUDIO = 7;
    private static final int REQUEST_FILE = 8;
    private static final int REQUEST_ADD_MEMBERS = 9;
    private static final int REQUEST_REMOVE_MEMBER = 10;
    private static final int REQUEST_DELETE_CHAT = 11;
    private static final int REQUEST_RENAME_CHAT = 12;
    private static final int REQUEST_LIST_RECENT_USERS = 13;
    private static final int REQUEST_LIST_USER_CHATS = 14;

    private String createdChatId;
    /**
     * The upload response as a string, set in execute and sent as "attachment".
     */
    private String attachmentData;
    /**
     * The chat id used in paths, bodies and local deletes.
     */
    private String targetId;
    private String memberId;
    private String chatName;
    private String content;
    private String imageText;
    /**
     * Path of the local file to upload; null or empty means nothing is uploaded.
     */
    private String imagePath;
    /**
     * When true, sends go to the user endpoint (userId) rather than the chat endpoint.
     */
    private boolean byUser = false;
    private int duration;
    /**
     * When true, all cached entries of the chat are deleted before the page is stored.
     */
    private boolean clearFirst = false;
    private int count;
    private Calendar since;
    private Calendar until;
    private List chatIds;
    private List userIds;
    private String userId;
    private int kind;
    /**
     * When true, the chat saved from the response gets status 2.
     */
    private boolean markArchived = false;

}

/*
 * Sends comment actions on a message (post a text or voice comment, delete a comment, set an
 * emotion) and lists a message's comments. Each constructor sets the request kind and HTTP method,
 * and getUrl and addBody branch on that kind. Only list responses are parsed: comments new to the
 * local store are inserted, users are saved, and the server's more-pages flag is kept for hasMore.
 * Delete removes the local row in onResponse once a response stream arrives.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.CommentDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.User;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentRequest extends JsonParser {

    private String messageId;
    private String text;
    private String voice;
    private int voiceLength;
    private long createAt;
    private String commentId;
    private int emotionId;
    private int requestKind;
    private long until;
    /**
     * Holds the server's "hasMore" value from the last list response; only 1 counts as more.
     */
    private int hasMoreFlag = 0;
    public int variant = 0;

    public CommentRequest(String messageId, String text) {
        this.messageId = messageId;
        method = HttpMethod.POST;
        this.text = text;
        requestKind = COMMENT;
    }

    public CommentRequest(String messageId, String audioData, int duration) {
        this.messageId = messageId;
        voice = audioData;
        voiceLength = duration;
        method = HttpMethod.POST;
        requestKind = COMMENT;
    }

    public CommentRequest(String messageId, String commentId, long createAt) {
        this.messageId = messageId;
        this.createAt = createAt;
        this.commentId = commentId;
        this.method = HttpMethod.DELETE;
        requestKind = DELETE_COMMENT;
    }

    public CommentRequest(String messageId, int emotion) {
        this.messageId = messageId;
        emotionId = emotion;
        method = HttpMethod.POST;
        requestKind = FAVORITE_MESSAGE;
    }

    /**
     * The literal 7 equals LIST, which makes this the comment-list request.
     */
    public CommentRequest(String messageId, long until) {
        this.messageId = messageId;
        requestKind = 7;
        this.until = until;
        method = HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        if (requestKind == COMMENT) {
            return JJGApp.apiUrl + String.format("s/msg/%s/comment", messageId);
        }
        if (requestKind == DELETE_COMMENT) {
            // Example: message "m1", createAt 1700, comment "c9" gives "s/msg/m1/comment/1700/c9".
            return JJGApp.apiUrl + String.format("s/msg/%1$s/comment/%2$d/%3$s", messageId, createAt, commentId);
        }
        if (requestKind == FAVORITE_MESSAGE) {
            return JJGApp.apiUrl + String.format("s/msg/%s/emotion", messageId);
        }
        if (requestKind == LIST) {
            return JJGApp.apiUrl + String.format("s/msg/%s/comments?until=%d", messageId, until);
        }
        // Unknown kinds get an empty URL.
        return "";
    }

    @Override
    protected final void addBody(final Map map) {
        // Text is sent only if non-empty. Voice is sent only when both the length is positive and
        // the audio data is non-empty, so a comment can carry text, voice or both.
        if (requestKind == COMMENT) {
            if (text != null && text.length() > 0) {
                map.put("txt", text);
            }
            if (voiceLength > 0 && voice != null && voice.length() > 0) {
                map.put("len", voiceLength);
                map.put("voice", voice);
            }
        } else if (requestKind == FAVORITE_MESSAGE) {
            map.put("emotion", emotionId);
        }
    }

    @Override
    protected final void onResponse(final InputStream stream) {
        // Comment and emotion responses are ignored, and a null stream skips local changes for
        // every kind.
        if (stream != null && requestKind != FAVORITE_MESSAGE && requestKind != COMMENT) {
            if (requestKind == DELETE_COMMENT) {
                long createAt = this.createAt;
                String messageId = this.messageId;
                // The local comment is matched by its creation time and message id, not by the
                // comment id used in the URL.
                JJGApp.database.execSQL("delete from " + EntityTableMapper.getTableName(Comment.class) + " where create_at=? and message_id=?", new String[]{String.valueOf(createAt), messageId});
            } else if (requestKind == LIST) {
                super.onResponse(stream);
            }
        }
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        if (requestKind == LIST) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                hasMoreFlag = data.optInt("hasMore");
                JSONArray comments = data.optJSONArray("comments");
                if (comments != null) {
                    for (int i = 0; i < comments.length(); ++i) {
                        JSONObject json2 = comments.optJSONObject(i);
                        Comment comment = parseComment(json2);
                        comment.messageId = messageId;
                        // Comments are deduplicated by creation time only. One whose createAt is
                        // already stored is skipped, even if it belongs to another message.
                        if (CommentDao.findCommentByTime(comment.createAt) == null) {
                            EntityDao.insert(comment);
                        }
                    }
                }
                JSONArray users = data.optJSONArray("users");
                if (users != null) {
                    int usersLength = users.length();
                    for (int i = 0; i < usersLength; ++i) {
                        JSONObject userJson = users.optJSONObject(i);
                        User user = parseUser(userJson);
                        if (user != null) {
                            UserDao.saveUser(user);
                        }
                    }
                }
            }
        }
    }

    public final boolean hasMore() {
        return this.hasMoreFlag == 1;
    }

    private static final int COMMENT = 4;
    private static final int DELETE_COMMENT = 5;
    private static final int FAVORITE_MESSAGE = 6;
    private static final int LIST = 7;
}

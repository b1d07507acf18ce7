/*
 * Fetches a class's performance records from the server and upserts them into the local store. The
 * static of factory builds a GET request. getUrl adds since, until and a page size only when each
 * is positive. handleJson first passes data.users to parseUsers, then turns each item in
 * data.performances into a PerformanceEntity keyed by its id and saves or updates it.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.PerformanceDao;
import com.brinotro.jjg.parent.entity.PerformanceEntity;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PerformanceRequest extends JsonParser {

    /**
     * Page size sent as the count query parameter; the constructor sets it to 50.
     */
    private int pageSize;
    /**
     * Number of performance items in the most recent response, set in handleJson.
     */
    private int count;
    private String classId;
    /**
     * A value of zero or less leaves this bound out of the URL, and the same holds for until.
     */
    private long since;
    private long until;

    private PerformanceRequest(final long since, final long until, final String classId) {
        this.classId = classId;
        this.since = since;
        this.until = until;
        pageSize = 50;
        method = HttpMethod.GET;
    }

    public static PerformanceRequest of(final long since, final long until, final String classId) {
        return new PerformanceRequest(since, until, classId);
    }

    @Override
    protected final String getUrl() {
        // Example: since 100, until 0 and classId "c1" give
        // "s/class/c1/performance?since=100&count=50&" before the last character is trimmed, so no
        // empty until parameter appears.
        final StringBuffer endpoint = new StringBuffer();
        endpoint.append(String.format("s/class/%s/performance", classId));
        endpoint.append("?");
        if (since > 0L) {
            endpoint.append(String.format("since=%d&", since));
        }
        if (until > 0L) {
            endpoint.append(String.format("until=%d&", until));
        }
        if (pageSize > 0) {
            endpoint.append(String.format("count=%d&", pageSize));
        }
        // drops the trailing '?' or '&'
        endpoint.deleteCharAt(endpoint.length() - 1);
        return JJGApp.apiUrl + endpoint.toString();
    }

    @Override
    protected final void addBody(final Map map) {
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        final JSONObject json2 = json.optJSONObject("data");
        parseUsers(json2.optJSONArray("users"));
        final JSONArray array = json2.optJSONArray("performances");
        count = array.length();
        for (int i = 0; i < count; ++i) {
            final JSONObject json3 = array.optJSONObject(i);
            final PerformanceEntity entity = new PerformanceEntity();
            entity.id = json3.optString("id");
            // Each record is tied to the account currently held by AccountDao, not to any account
            // field in the payload.
            entity.accountId = AccountDao.getAccountNum();
            // The sender arrives as an int and is stored as its decimal string.
            entity.senderNumber = String.valueOf(json3.optInt("sender"));
            entity.classId = json3.optString("classId");
            final Calendar createAt = Calendar.getInstance();
            createAt.setTimeInMillis(json3.optLong("createAt"));
            entity.createAt = createAt;
            entity.text = json3.optString("text");
            entity.smsType = json3.optInt("smsNotiType");
            final JSONArray mention = json3.optJSONArray("mention");
            // Without a mention array, the entity's mention fields keep their defaults.
            if (mention != null) {
                entity.mentionString = mention.toString();
                entity.mentions = JsonParser.parseStringList(mention);
            }
            entity.tapToUpgrade = json3.optBoolean("tapToUpgrade", false);
            // Looking up by server id and copying identity makes a repeated fetch update the same
            // stored row instead of adding a duplicate.
            final PerformanceEntity existing = PerformanceDao.findById(entity.id);
            if (existing == null) {
                PerformanceDao.save(entity);
            } else {
                entity.identity = existing.identity;
                PerformanceDao.update(entity);
            }
        }
    }
}

package com.brinotro.kpush;

import com.brinotro.jjg.parent.http.HttpRequestSender;
import com.brinotro.jjg.parent.request.HttpMethod;
import com.brinotro.jjg.parent.request.JsonParser;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Long-polling request for KPush activity data.
 */
public final class KPushProtocol extends JsonParser {

    /** KPush activity ID */
    private String activityId = null;

    /** Host to long-poll */
    private final String host;

    /** Port to long-poll */
    private final int port;

    /** HTTP ETag info */
    private String etag;

    /** HTTP last modified value */
    private String lastModified;

    /** 处理该push过来的消息 */
    private final KPushCallback callback2;

    /**
     * activityId is the KPush token. It is sent in the URL and handed back to the callback so
     * stale responses can be recognised.
     */
    public KPushProtocol(final String host, final int port,
            final String activityId, final String lastModified,
            final String etag, final KPushCallback callback) {

        this.method = HttpMethod.GET;
        useCache = false;

        this.activityId = activityId;
        this.host = host;
        this.port = port;

        this.callback2 = callback;

        this.lastModified = lastModified;
        this.etag = etag;
    }

    /** Generate KPush url for activity */
    @Override
    protected final String getUrl() {
        return "https://" + host + ":" + port + "/activity?id=" + activityId;
    }

    /** Build polling HTTP request headers */
    @Override
    @SuppressWarnings("unchecked")
	protected final void addParams(Map params) {
        if (params != null) {
            params.put("Host", host);

            // Conditional headers are sent only when a Last-Modified value is known. The ETag and
            // keep-alive are added only alongside it.
            if (lastModified != null) {
                params.put("If-Modified-Since", lastModified);

                if (etag != null) {
                    params.put("If-None-Match", etag);
                }

                params.put("Connection", "keep-alive");
            }
        }

    }

    @Override
    protected final void addBody(Map params) {
    	
    }

    /** Record response headers for re-use */
    @Override
    protected final void onHeaders(final Header[] headers) {
    	
        // Header names are matched case-insensitively, as HTTP requires.
        String lm = null;
        String eTag = null;
        for (final Header header : headers) {
            if (header.getName().equalsIgnoreCase("last-modified")) {
                lm = header.getValue();
            } else if (header.getName().equalsIgnoreCase("etag")) {
                eTag = header.getValue();
            }
        }

        // Both fields are overwritten, so a response that lacks one of these headers resets it to
        // null for the next poll.
        lastModified = lm;
        etag = eTag;
    }

    /** Handle JSON response data */
    @Override
    protected final void handleJson(final JSONObject json) {
        if (callback2 != null) {
            // The token this request was built with is passed so the handler can compare it with
            // the current one.
            callback2.onPush(json, activityId);
        }
    }

    /** Get last modified HTTP header value for this long-planed connection */
    final public String getLastModified() {
        return lastModified;
    }

    /** Get ETag HTTP header for this long-planed connection */
    final public String getEtag() {
        return etag;
    }

    /** Create an HTTP sender using the KPush interval policy */
    @Override
    protected final HttpRequestSender createClient() {
        // The client uses the 4-hour timeout policy so a long poll is not cut off by the default
        // timeout.
        return new HttpRequestSender(KPushIntervalPolicy.getInstance2());
    }
    
}

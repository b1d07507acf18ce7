/*
 * Base for HTTP background tasks. execute checks connectivity, builds the URL and header map from
 * subclass hooks, sends the request with the chosen method and routes the response. A 200 or 206
 * status passes the headers and then the body stream to onHeaders and onResponse. Any other status
 * reads the body as JSON with code and msg and ends in an HttpException. Subclasses supply getUrl,
 * addBody and onResponse and may override the other hooks. cancel reaches the client that execute
 * creates, and static helpers build query strings.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.error.HttpException;
import com.brinotro.jjg.parent.http.HttpRequestSender;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.IoUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends BackgroundTask {
    /**
     * Starts as POST unless a subclass constructor changes it, and only POST, GET and DELETE are
     * sent.
     */
    protected HttpMethod method;
    protected ProgressListener callback;
    protected boolean useCache;
    protected boolean retryOnFail;
    HttpRequestSender client;
    public long contentLength;

    public BaseRequest() {
        this.method = HttpMethod.POST;
        this.useCache = true;
        this.retryOnFail = false;
    }

    @Override
    public void execute(Bundle bundle) {
        // No client is created when offline, and the same error code 10001 is used for an empty
        // URL.
        if (!NetworkUtil.isConnected()) {
            throw new HttpException(10001, (Exception) null);
        }

        this.client = createClient();

        String url = getUrl();
        if (url == null || url.length() <= 0) {
            throw new HttpException(10001, (Exception) null);
        }

        HttpResponse response = null;
        try {
            HashMap header = new HashMap();
            addParams(header);

            // Only POST builds a body through addBody and passes the progress callback. GET passes
            // the cache and retry flags, and DELETE sends the URL alone.
            if (this.method == HttpMethod.POST) {
                HashMap body = new HashMap();
                addBody(body);
                response = client.post(url, header, body, callback);
            } else if (this.method == HttpMethod.GET) {
                response = client.get(url, header, useCache, retryOnFail);
                contentLength = client.startTime;
            } else if (this.method == HttpMethod.DELETE) {
                response = client.delete(url);
            } else {
                throw new RuntimeException("HTTP Method unset!");
            }
        } catch (ErrorCodeException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

        // This is reached even when the client returned no response.
        onRequestDone();

        if (response != null) {
            try{
            StatusLine status = response.getStatusLine();
            if (status == null) {
                throw new ErrorCodeException(10000);
            }
            int statusCode = status.getStatusCode();
            LogUtil.logInfo("Http response status: " + statusCode);
            InputStream is = response.getEntity().getContent();
            contentLength = response.getEntity().getContentLength();

            // Only 200 and 206 (partial content) count as success.
            if (statusCode == 200 || statusCode == 206) {
            	onHeaders(response.getAllHeaders());
                onResponse(is);
            } else {
                if (is != null) {
                    String content = IoUtil.readToString(is);
                    LogUtil.logInfo("Http response data: <<< " + content);
                    if (content != null) {
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.optInt("code", 0);
                            String msg = json.optString("msg", "");
                            // When handleError returns false, the server's msg becomes the
                            // exception text. The default handleError throws instead, and any path
                            // that gets past this block still throws at the end.
                            if (!handleError(statusCode, code, msg)) {
                            	throw new HttpException(statusCode, msg);
                            }
                        } catch (JSONException e) {
                        	// A body that is not JSON gives an error carrying only the status.
                        	throw new HttpException(statusCode, (Exception) null);
                        } catch (Exception e) {
                        	throw e;
                        }
                    }
                }

                throw new HttpException(statusCode, (Exception) null);
            }} catch (Exception e) {
            	throw HttpRequestSender.toApiException(client.isAborted(), e);
            }
        }
    }

    protected abstract String getUrl();

    protected abstract void onResponse(InputStream is);

    protected abstract void addBody(Map<String, Object> body);

    protected void addParams(Map<String, Object> params) {
    }

    /** Runs once the response has arrived, before its status is examined. */
    protected void onRequestDone() {
    }

    protected void onHeaders(Header[] headers) {
    }
    
    protected HttpRequestSender createClient() {
        return new HttpRequestSender();
    }
    
    /**
     * Returning true only skips the exception that carries msg, because the caller still throws a
     * status-only HttpException afterwards.
     */
    protected boolean handleError(int statusCode, int code, String msg) {
    	throw new HttpException(statusCode, (Exception) null);
    }

    @Override
    public final void cancel() {
        // client is set only in execute, so a cancel before execute skips this call.
        if (client != null) {
            client.cancel();
        }
        super.cancel();
    }

    /**
     * Builds ?since=..&until=..&count=.. from whichever parts are set, moving since one
     * millisecond later and until one earlier. For example, since at 1000 ms with no until and
     * count 25 gives ?since=1001&count=25, and all parts unset gives an empty string.
     */
    protected static String buildDateQuery(Calendar since, Calendar until,
            int count) {
        if (since == null && until == null && count == 0) {
            return "";
        }

        String qs = "?";
        if (since != null) {
            qs += "since=" + (since.getTimeInMillis() + 1) + "&";
        }
        if (until != null) {
            qs += "until=" + (until.getTimeInMillis() - 1) + "&";
        }
        if (count != 0) {
            qs += "count=" + count + "&";
        }

        // Drops the trailing & left by the last appended part.
        return qs.substring(0, qs.length() - 1);
    }

    /**
     * Repeats name once for each id, so name id with [a, b] gives ?id=a&id=b. An empty list leaves
     * only ?, which deleteCharAt removes to give an empty string, and every element must be a
     * String.
     */
    protected static String buildQuery(String name, List ids) {
        StringBuilder q = new StringBuilder();
        q.append("?");
        Iterator itr = ids.iterator();
        while (itr.hasNext()) {
            String id = (String) itr.next();
            q.append(name).append("=").append(id).append("&");
        }
        q.deleteCharAt(q.length() - 1);

        return q.toString();
    }
}

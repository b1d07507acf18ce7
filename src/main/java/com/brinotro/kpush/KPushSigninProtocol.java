/*
 * Asks the API server, in a POST carrying the session token as ptoken, which push host and port to
 * long-poll, and keeps them for getHost() and getPort() after execution.
 */
package com.brinotro.kpush;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.request.HttpMethod;
import com.brinotro.jjg.parent.request.JsonParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class KPushSigninProtocol extends JsonParser {

    private String host;
    private int port;
    private String ptoken = null;

    public KPushSigninProtocol(String ptoken) {
        this.method = HttpMethod.POST;
        this.ptoken = ptoken;
    }

    /**
     * 向kpush服务器发送点名请求的url
     */
    @Override
    protected final String getUrl() {
        return JJGApp.apiUrl + "s/kpush/signin";
    }

    /**
     * protocol 行为，添加帐号信息
     */
    @Override
    protected final void addBody(Map body) {
        if (body != null) {
            body.put("ptoken", ptoken);
        }
    }

    /**
     * 从json中解出host和port
     */
    @Override
    protected final void handleJson(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");

        host = data.getString("host");
        // getString and getInt throw JSONException when a field is missing. If parsing never
        // completes, port stays 0, which signIn() treats as failure.
        port = data.getInt("port");
    }

    /** 点名成功之后，调用这个来获取服务器给的kpush server地址 */
    public final String getHost() {
        return host;
    }

    /** 点名成功之后，调用这个来获取服务器给的kpush server端口 */
    public final int getPort() {
        return port;
    }
}

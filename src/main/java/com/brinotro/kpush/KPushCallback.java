/*
 * A callback taking one long-poll JSON response and its push token.
 */
package com.brinotro.kpush;

import org.json.JSONObject;

/**
 * Receives a long-poll response with the push token the poll was started under.
 */
interface KPushCallback {
    void onPush(JSONObject json, String kpushToken);
}

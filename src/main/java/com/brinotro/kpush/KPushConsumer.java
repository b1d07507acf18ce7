/*
 * A listener interface through which KPushManager hands each push to consumers.
 */
package com.brinotro.kpush;

import org.json.JSONObject;

/**
 * Takes the data of each push that KPushManager receives.
 */
public interface KPushConsumer {
    void onPushReceived(JSONObject msg);
}

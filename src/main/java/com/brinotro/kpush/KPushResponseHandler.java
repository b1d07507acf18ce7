/*
 * Receives each JSON body the long-poll returns and checks that it belongs to the current session.
 * If it does, the handler copies the reply's Last-Modified and ETag into the manager, saves them,
 * and passes real data to the consumer. Calls from a thread that stop() released, or from a
 * request built with an older token, are dropped without touching state.
 */
package com.brinotro.kpush;

import com.brinotro.jjg.parent.util.LogUtil;

import org.json.JSONObject;

final class KPushResponseHandler implements KPushCallback {

    final KPushManager manager;

    KPushResponseHandler(KPushManager manager) {
        this.manager = manager;
    }

    /** Handle push data comes to us */
    @Override
    public final void onPush(final JSONObject json, final String kpushTokenRetrieved) {

        LogUtil.logDebug("KPush json handle wrapper gets called");

        final KPushProtocol p;
        final String kpushToken;
        final KPushConsumer consumer;

        synchronized (manager.lock) {
            // A poll thread that stop() let go no longer owns the current protocol.
            p = Thread.currentThread() == manager.pollThread ? manager.protocol : null;
            // The token is read in the same locked block as the protocol and consumer, so the
            // checks below work on one snapshot.
            kpushToken = manager.kpushToken;
            consumer = manager.consumer;
        }

        if (p == null) {
            LogUtil.logError("Weired, the KPushProtocol we're called with is abandoned, bail out!");
            return;
        }

        if (kpushToken == null) {
            LogUtil.logError("KPush token is cleared, can't continue, bail out");
            return;
        }

        // kpushTokenRetrieved is the id the request was built with, because doPoll() passes the
        // token as KPushProtocol's activity id. A mismatch means start() stored a new token while
        // this poll was out.
        if (!kpushToken.equals(kpushTokenRetrieved)) {
            LogUtil.logError("KPush token changed, drop this push");
            return;
        }

        // Time to update lastModified and ETag now
        LogUtil.logDebug("It seems good, update lastModified and ETag");

        // These values come from onHeaders(); a header missing from the reply becomes null here.
        manager.lastModified = p.getLastModified();
        manager.etag = p.getEtag();

        LogUtil.logDebug("lastModified set: " + manager.lastModified + ", ETag set: " + manager.etag);

        // State is saved before the consumer check, so the validators advance even when nothing
        // consumes the data.
        manager.saveState(manager.lastModified, manager.etag);

        if (consumer == null) {
            LogUtil.logDebug("No push consumer, drop the response data");
            return;
        }

        // A body carrying __dummy_data only refreshes the validators.
        if (json.has("__dummy_data")) {
            LogUtil.logDebug("No new push data, update lastModified and ETag are enough, return");
            return;
        }
        
        LogUtil.logDebug("Has data: " + json);
        LogUtil.logDebug("Before calling consumer");
        consumer.onPushReceived(json);
        LogUtil.logDebug("After calling consumer");

    }
}

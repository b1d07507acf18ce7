/*
 * Runs the push session loop on its own thread. It restores the saved lastModified and ETag for
 * the current token, signs in to get the endpoint, then long-polls until it is interrupted,
 * stopped or offline. A successful poll is followed at once by the next; a failed one saves state
 * and waits two minutes.
 */
package com.brinotro.kpush;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;
import com.brinotro.jjg.parent.util.DeviceUtil;

final class KPushPollThread extends CancellableThread {

    final KPushManager manager;

    KPushPollThread(KPushManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Restore last state
        if (AccountDao.getCurrentAccount() == null) {
            // With no account there is no token to look up stored state, so polling starts from
            // the current time with no ETag.
            manager.lastModified = KPushManager.currentDateString();
            manager.etag = null; 
        } else {
            String deviceId = DeviceUtil.getDeviceId();
            String accountNum = AccountDao.getAccountNum();
            String ptoken = AccountDao.getCurrentAccount().token;
     
            // The token built here selects the keys that saveState() writes. With nothing stored,
            // polling starts from now with an ETag of "0".
            String kpushToken = KPushManager.buildToken(deviceId, accountNum, ptoken);
            String lm = JJGApp.prefs.getString(KPushManager.lastModifiedKey(kpushToken), KPushManager.currentDateString());
            String etag = JJGApp.prefs.getString(KPushManager.etagKey(kpushToken), "0");
        
            manager.lastModified = lm;
            manager.etag = etag;
        
            LogUtil.logDebug("lastModified restored: " + this.manager.lastModified 
                     + "ETag restored: " + this.manager.etag);
        }

        boolean lastConnectionOk = false;

        // The poll host and port come from the push sign-in, so it runs before the first poll.
        if (!manager.signInWithRetry()) {
            return;
        }

        while (!wasInterrupted()) {
            // Check connection state
            if (!NetworkUtil.isConnected()) {
                // Going offline shuts down the whole service, not just this loop, so polling
                // resumes only after start() runs again.
                manager.stop();
                break;
            }

            lastConnectionOk = manager.doPoll();

            if (lastConnectionOk) {
                // Starts immediately
                continue;
            }

            // Meet some failed requests, back off to avoid unneeded traffic
            manager.saveState(manager.lastModified, manager.etag);
            // The validators are saved before the two-minute back-off, so a restarted thread
            // resumes from them. An interrupt only ends the sleep, and the loop condition then
            // decides whether to go on.
            try {
                Thread.sleep(120000L);
            } catch (InterruptedException ex) {
                LogUtil.logWarning("KPush poll thread is interrupted");
            }
        }

        LogUtil.logError("KPush polling thread runner is exiting...");
    }

}

/*
 * Routes in-app broadcasts through one LocalBroadcastManager, obtained from the application
 * context when the class loads, so sending, registering and unregistering all go through the same
 * manager and broadcasts stay inside this app's process.
 */
package com.brinotro.jjg.parent.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brinotro.jjg.parent.JJGApp;

public final class LocalBroadcastUtil {
    private static LocalBroadcastManager broadcastManager = LocalBroadcastManager
            .getInstance(JJGApp.appContext);

    public static void sendLocalBroadcast(Intent data) {
        broadcastManager.sendBroadcast(data);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastManager.registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }
}

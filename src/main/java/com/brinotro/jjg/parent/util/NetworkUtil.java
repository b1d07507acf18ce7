/*
 * Answers connectivity questions from the active network reported by the ConnectivityManager
 * fetched once in the static block. isConnected treats any error as connected, while
 * isWifiConnected treats any error as not WiFi.
 */
package com.brinotro.jjg.parent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinotro.jjg.parent.JJGApp;

/**
 *
 * @ClassName: NetworkUtil
 * @Description: 工具类,对网络的判断
 *
 */
public final class NetworkUtil {
    private static ConnectivityManager connectivityManager;

    static {
        // Runs on first use of the class, so JJGApp.appContext must be set before then.
        connectivityManager = (ConnectivityManager) JJGApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @Description 判断网络是否"已经连接" 只有网络"已经连接"才能进行网络访问
     */
    public static boolean isConnected() {
        // 获取网络状态出错时视为已连接
        boolean b = true;
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                return b;
            }
            b = false;
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * @Description 判断当前活动网络是否为WIFI
     *
     *          Returns true if WiFi is the active connection or false otherwise.
     */
    public static boolean isWifiConnected() {
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Checks only the network type, not whether it is connected.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}

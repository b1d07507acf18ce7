/*
 * Supplies the HTTP client settings for push long-polling as one shared instance with a 14,400,000
 * ms timeout (four hours), which fits an int, so the plain cast applies.
 */
package com.brinotro.kpush;

import com.brinotro.jjg.parent.http.HttpClientManager;

/**
 * 把最大超时时间设置为4个小时
 */
public final class KPushIntervalPolicy extends HttpClientManager {

    private static KPushIntervalPolicy instance = new KPushIntervalPolicy();

    public static KPushIntervalPolicy getInstance2() {
        return instance;
    }

    private KPushIntervalPolicy() {
        refresh();

    }

    @Override
    protected final int getTimeout() {
        return 14400000L > Integer.MAX_VALUE ? Integer.MAX_VALUE
                : (int) 14400000L;
    }

}

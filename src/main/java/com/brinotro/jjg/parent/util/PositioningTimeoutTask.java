/*
 * TimerTask bound to one PositioningManager; when the timer fires, it runs on the timer's thread,
 * logs, and asks the manager's locator to resolveLocation.
 */
package com.brinotro.jjg.parent.util;

import java.util.TimerTask;

/**
 * @ClassName: PositioningTimeoutTask
 * @Description: 定位超时时执行的任务
 */
final class PositioningTimeoutTask extends TimerTask {
    final PositioningManager manager;

    PositioningTimeoutTask(PositioningManager positioningmanager) {
        super();
        manager = positioningmanager;
    }

    @Override
    public final void run() {
        LogUtil.logDebug("Execute positioning timeout!");
        manager.locator.resolveLocation();
    }
}

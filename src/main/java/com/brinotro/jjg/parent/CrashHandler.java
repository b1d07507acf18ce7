/*
 * Handles exceptions that nothing else caught. It first prints the stack trace. On debuggable
 * builds it passes the exception straight to the handler given to the constructor, without
 * counting. On other builds it raises a crash counter in JJGApp.prefs before passing it on; when
 * the counter reaches three, JJGApp.database is reset and the counter is zeroed.
 */
package com.brinotro.jjg.parent;

import com.brinotro.jjg.parent.database.DatabaseHelper;
import com.brinotro.jjg.parent.util.DeviceUtil;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public CrashHandler(final JJGApp app, final Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    final JJGApp app;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        ex.printStackTrace();
        if (DeviceUtil.isDebuggable()) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            // A missing key reads as 0, so three counted crashes in a row give 1, then 2, then 3,
            // and the third takes the reset branch.
            int count = JJGApp.prefs.getInt("com.brinotro.jjg.unhandled_crash_count", 0) + 1;
            // On the third counted crash, clear the counter and reset the database
            if (count >= 3) {
                count = 0;
                DatabaseHelper.resetDatabase(JJGApp.database);
            }
            // commit() writes synchronously, so the new count is stored before the default handler
            // runs.
            JJGApp.prefs.edit().putInt("com.brinotro.jjg.unhandled_crash_count", count).commit();
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}

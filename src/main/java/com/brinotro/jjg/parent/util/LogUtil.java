package com.brinotro.jjg.parent.util;

import android.util.Log;

/**
 * Prefixes each message with thread, method and line. Debuggable builds pass every level; others
 * only warnings and errors.
 */
public class LogUtil {
	/** The Constant LOG_LEVEL_ERROR. */
	static final int LOG_LEVEL_ERROR = Log.ERROR; // 6

	/** The Constant LOG_LEVEL_WARNING. */
	static final int LOG_LEVEL_WARNING = Log.WARN; // 5

	/** The Constant LOG_LEVEL_INFO. */
	static final int LOG_LEVEL_INFO = Log.INFO; // 4

	/** The Constant LOG_LEVEL_DEBUG. */
	static final int LOG_LEVEL_DEBUG = Log.DEBUG; // 3

	/** The Constant LOG_LEVEL_VERBOSE. */
	static final int LOG_LEVEL_VERBOSE = Log.VERBOSE; // 2

	/** The log level. */
	private static final int logLevel = DeviceUtil.isDebuggable() ? LOG_LEVEL_VERBOSE : LOG_LEVEL_WARNING; 

   /**
     *
     * Gets the caller info.
     *
     * @return 0. TAG; 1. method and line number
     */
    public static String[] getCallerInfo() {
        // Frames from Thread and LogUtil are skipped, so the first remaining frame is the caller
        // outside this class.
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        if (stes != null) {
            for (StackTraceElement ste : stes) {
                if (ste.isNativeMethod()) {
                    continue;
                }
                if (ste.getClassName().equals(Thread.class.getName()) ||
                		ste.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                }
                // The caller's source file name becomes the default tag; "parent" when it is
                // unknown.
                String method = ste.getFileName();
                if (method == null) {
                    method = "parent";
                }
                String info = "[ " + Thread.currentThread().getName() +
                        "::" + ste.getMethodName() + ":" + ste.getLineNumber() + " ]";
                return new String[] { method, info };
            }
            // Returned when every frame was filtered out.
            return new String[] { "parent", "" };
        }
        // Callers index the result directly, so this null would surface as a NullPointerException.
        return null;
    }

    /**
     * Log info.
     *
     * @param msg the msg
     */
    public static void logInfo(Object msg) {
        if (LOG_LEVEL_INFO >= logLevel) {
        	String[] ci = getCallerInfo();
        	String useLog = ci[1] + " -- " + msg.toString();
        }
    }

    /**
     * Log debug.
     *
     * @param msg the msg
     */
    public static void logDebug(Object msg) {
        logDebugTrace(msg);
    }

    /**
     * Log debug with trace info.
     *
     * @param msg the msg
     */
    public static void logDebugTrace(Object msg) {
        if (LOG_LEVEL_DEBUG >= logLevel) {
        	String[] ci = getCallerInfo();
        	String useLog = ci[1] + " -- " + msg.toString();
        }
    }

    /**
     * Log verbose.
     *
     * @param msg the msg
     */
    public static void logVerbose(Object msg) {
        if (LOG_LEVEL_VERBOSE >= logLevel) {
        	String[] ci = getCallerInfo();
        	String useLog = ci[1] + " -- " + msg.toString();
        }
    }

    /**
     * Log warning with trace info.
     *
     * @param msg the msg
     */
    public static void logWarning(Object msg) {
        // A null tag means the caller's file name is used.
        logWarning(null, msg);
    }

    /**
     * Log warning with trace info and specified TAG.
     *
     * @param msg the msg
     * @param tag the tag
     */
    public static void logWarning(String tag, Object msg) {
        if (LOG_LEVEL_WARNING >= logLevel) {
            String[] ci = getCallerInfo();
        	Log.w(tag == null ? ci[0] : tag, ci[1] + " -- " + msg.toString());
        }
    }

    /**
     * Log error with trace info.
     *
     * @param msg the msg
     */
    public static void logError(Object msg) {
        logError(null, msg);
    }

    /**
     * Log error with trace info and specified TAG.
     *
     * @param tag the TAG
     * @param msg the msg
     */
    public static void logError(String tag, Object msg) {
        if (LOG_LEVEL_ERROR >= logLevel) {
        	String[] ci = getCallerInfo();
        	Log.e(tag == null ? ci[0] : tag, ci[1] + " -- " + msg.toString());
        }
    }

    /**
     * Log exception.
     *
     * @param t the t
     */
    public static void logException(Throwable t) {
        logException(null, "Exception: ", t);
    }

    /**
     * Log exception.
     *
     * @param msg the msg
     * @param t the t
     */
    public static void logException(String msg, Throwable t) {
    	logException(null, msg, t);
    }

    /**
     * Log exception.
     *
     * @param tag the tag
     * @param msg the msg
     * @param t the t
     */
    public static void logException(String tag, String msg, Throwable t) {
        if (LOG_LEVEL_ERROR >= logLevel) {
        	String[] ci = getCallerInfo();
        	// msg is concatenated, so a null msg prints as "null". The throwable's stack trace is
        	// logged too.
        	Log.e(tag == null ? ci[0] : tag, ci[1] + " -- " + msg, t);
        }
    }

	
}

/*
 * Forwards reports to LogUtil. A throwable, alone or with a message, is logged as an exception; a
 * message alone is logged as a warning or an error depending on its level prefix, and the prefix
 * stays at the front of the logged text.
 */
package com.brinotro.jjg.parent.util;

/**
 * Reports errors that the app survives. Callers pass a level prefix such as "[UM_ERROR]: " or
 * "[UM_WARN]: " before the message; warnings are logged as warnings, everything else as errors.
 */
public final class ErrorReporter {
	private static final String LEVEL_WARN = "[UM_WARN]";

	public static void report(Throwable t) {
		LogUtil.logException(t);
	}

	public static void report(String level, String msg) {
		// The check uses the prefix without the colon, so "[UM_WARN]: " matches; level must not be
		// null.
		if (level.startsWith(LEVEL_WARN)) {
			LogUtil.logWarning(level + msg);
		} else {
			LogUtil.logError(level + msg);
		}
	}

	public static void report(String level, String msg, Throwable t) {
		LogUtil.logException(level + msg, t);
	}

}

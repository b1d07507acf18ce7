/*
 * Update-check helpers that do no network work: check comes down to an optional toast saying the
 * app is current, and showUnsupported to an optional dialog with an OK button. The automatic
 * check(Activity) runs only while a static flag, set by setAccessEnabled, is true.
 */
package com.brinotro.jjg.parent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;

/**
 * 版本检查：检查应用更新，并在遇到当前版本无法显示的内容时提示用户升级。
 * <p>
 * The code names no update server, so a check always finds the installed version up to date.
 */
public final class AccessChecker {
	/** Whether the automatic check at start-up runs. */
	private static boolean accessEnabled = true;

	public static void setAccessEnabled(Context context, boolean enabled) {
		// The flag is a static field, so it lasts only as long as the process and is not saved.
		accessEnabled = enabled;
	}

	/**
	 * Automatic check at start-up. It is silent while the app is up to date.
	 */
	public static void check(Activity activity) {
		if (accessEnabled) {
			check(activity, true, 0L);
		}
	}

	/**
	 * Checks for a newer version. The last argument is 0 at the only caller; what else it could
	 * hold is not visible in the code, and it is not used.
	 *
	 * @param silent true to say nothing when the app is up to date
	 */
	public static void check(Activity activity, boolean silent, long unused) {
		if (!silent) {
			Toast.makeText(activity, R.string.check_update_latest, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tells the user that an item needs a newer version of the app.
	 *
	 * @param silent true to skip the hint
	 */
	public static void showUnsupported(Activity activity, boolean silent) {
		if (silent) {
			return;
		}
		// The OK button has a null listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.unsupported_upgrade_hint)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

}

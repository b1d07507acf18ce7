/*
 * Static helpers the group tests share. Requests run synchronously on the test thread. waitFor and
 * settle alternate short sleeps with draining the main looper, so callbacks that background tasks
 * post get to run. latestDialog and press act on the newest AlertDialog that Robolectric has
 * recorded. group and has read the server's JSON records directly.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ApiServer;

/** Small steps the group jobs tests share: sign in, wait, tap, follow to the next screen. */
final class GroupSteps {
	private GroupSteps() {
	}

	/**
	 * Signs in and then fetches the profile, so the locally held profile matches the new account
	 * before the next request.
	 */
	static void signIn(String num, String password) {
		SignRequest.signIn(num, password).execute(null);
		ProfileRequest.fetch().execute(null);
	}

	/** Lets the background task and the callbacks it posts run, until done() or ~15 s (a slow machine). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 750 rounds of 20 ms is about 15 s. It returns quietly when time runs out, and the
		// caller's next assertion reports the failure.
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Lets a background task that leaves no trace on the screen finish (~0.5 s). */
	static void settle() throws InterruptedException {
		// Always takes 25 rounds of 20 ms, whatever the outcome.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** A zone of a TitleActionBar: 0 left, 1 right, 2 middle (the order it adds them). */
	static void clickZone(Activity a, int titleBarId, int zone) {
		// The child index is the zone number. The isShown assertion fails the test instead of
		// silently clicking a hidden zone.
		View v = ((ViewGroup) a.findViewById(titleBarId)).getChildAt(zone);
		assertTrue(v.isShown());
		v.performClick();
	}

	/** The screen the activity started last, checked by class and built. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the recorded starts, so each call sees a
		// later one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The latest start for result with this request code (earlier screens' starts are skipped). */
	static ShadowActivity.IntentForResult startedForResult(Activity a, int requestCode) {
		ShadowActivity.IntentForResult next;
		// Each call takes one recorded start off the queue, so the earlier non-matching ones are
		// consumed. It throws once the queue is empty.
		while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
			if (next.requestCode == requestCode) {
				return next;
			}
		}
		throw new AssertionError("nothing started for result " + requestCode);
	}

	/** Taps row `position` of a list (header rows count). */
	static void tapRow(ListView list, int position) {
		// No row view is passed; the id comes from the adapter at that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** Presses a dialog button (DialogInterface.BUTTON_*) and lets its posted click run. */
	static void press(int which) {
		latestDialog().getButton(which).performClick();
		// The dialog posts its click handler, so the looper is drained before returning.
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The server's record of a group. */
	static JSONObject group(ApiServer server, String num) {
		// Scans the server's groups in order and returns the first whose num matches, or null.
		for (int i = 0; i < server.state().list("groups").length(); i++) {
			JSONObject g = server.state().list("groups").optJSONObject(i);
			if (g.optString("num").equals(num)) {
				return g;
			}
		}
		return null;
	}

	static boolean has(JSONObject group, String key, String num) {
		// Quoting the number keeps "10000" from matching inside "100001"; the search runs over the
		// array's JSON text.
		return group.optJSONArray(key).toString().contains("\"" + num + "\"");
	}
}

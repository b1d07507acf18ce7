/*
 * Shared steps for the timeline tests: signing in, driving the main looper until a condition holds
 * or for a span of time, following a started intent to a built activity, opening a group's
 * timeline from the main screen, and acting as other members over HTTP. Under Robolectric, posted
 * callbacks and delayed work run only when waitFor or advance idles the main looper, so anything
 * checked without them may still be pending. callAs sends another member's action to the server,
 * and deliverLastPush hands the app the push that action queued, in the way the push client would.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** Steps the timeline jobs tests share: sign in, wait, follow to the next screen, open a timeline. */
final class TimelineSteps {
	/**
	 * No instances are made; every step is static.
	 */
	private TimelineSteps() {
	}

	/**
	 * Sign-in stores the account that the profile fetch is sent for, so the order matters.
	 */
	static void signIn(String num, String password) {
		SignRequest.signIn(num, password).execute(null);
		ProfileRequest.fetch().execute(null);
	}

	/** Lets background tasks and the callbacks they post run, until done() or ~18 s (a slow machine). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 900 rounds of a 20 ms sleep plus a main-looper idle, about 18 s. The
		// condition is checked before each round, so a condition that is already true returns at
		// once. A timeout returns silently and leaves the caller's next assertion to fail.
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the main looper's delayed work due within ms (e.g. the timeline's 2 s refresh). */
	static void advance(long ms) {
		// Moves the shadow looper's clock forward by ms and runs whatever falls due; waitFor, by
		// contrast, only runs what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** The screen the activity started last, checked by class and built. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return started(from, screen).setup().get();
	}

	/** As follow, and shown in its window, laid out as a person sees it. */
	static <T extends Activity> T followShown(Activity from, Class<T> screen) {
		return started(from, screen).setup().visible().get();
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once. The class-name check fails at once when a different screen was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Built with that same intent, so its extras reach the new screen.
		return Robolectric.buildActivity(screen, next);
	}

	/** A picker's bar of picked people (and its footer): laid out, each cell whole in the window. */
	static void assertPicksWhole(ViewGroup picked) {
		// Idling first lets pending layout run before any sizes are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picked.getChildCount() > 1);
		for (int k = 0; k < picked.getChildCount(); k++) {
			Rect seen = new Rect();
			// A cell counts as whole when its visible rectangle in the window is as wide as the
			// cell, meaning it is not clipped sideways; at least two cells are required.
			assertTrue(picked.getChildAt(k).getGlobalVisibleRect(seen) && seen.width() == picked.getChildAt(k).getWidth());
		}
	}

	static void tapRow(ListView list, int position) {
		// Passes the row's own id, as a real tap would.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** Main screen → groups page → the group's row → its timeline. */
	static GroupTimelineActivity openTimeline(String num) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Page 2 of the pager is the groups page, and its list is found through the parent of
		// group_selector.
		ListView rows = (ListView) ((View) main.findViewById(R.id.group_selector).getParent()).findViewById(R.id.list);
		// Waits for the group to be stored and for at least three rows, then idles once more so
		// the adapter shows the stored rows before it is searched.
		waitFor(() -> JgroupDao.findByNum(num) != null && rows.getAdapter().getCount() >= 3);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (num.equals(((Jgroup) rows.getAdapter().getItem(i)).num)) {
				tapRow(rows, i);
				return follow(main, GroupTimelineActivity.class);
			}
		}
		throw new AssertionError("group not on the groups page: " + num);
	}

	/** Another member's app: a form call signed as that user; the JSON answer plus "status". */
	static JSONObject callAs(ApiServer server, String num, String method, String path, String... form) throws Exception {
		String token;
		synchronized (server.state()) {
			// The token is issued under the state's lock, then sent as Basic credentials of the
			// form num:token.
			token = server.state().issueToken(num);
		}
		HttpURLConnection http = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((num + ":" + token).getBytes(StandardCharsets.UTF_8)));
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			// form alternates names and values, so its length must be even. Each value is
			// URL-encoded as UTF-8, and pairs are joined with &.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = http.getResponseCode();
		// Error answers are read from the error stream, so a 401 or 404 body is still parsed and
		// returned together with its status.
		try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).put("status", status);
		}
	}

	/** The push the server queued last for the user, handed to the app as its push client does. */
	static void deliverLastPush(ApiServer server, String num) throws Exception {
		List<JSONObject> pushes = server.pushes(num);
		// The callback class is built and called by reflection with the last queued push; an empty
		// queue makes get(-1) throw.
		Object consumer = ReflectionHelpers.callConstructor(
				Class.forName("com.brinotro.jjg.parent.util.PushNotificationCallback"));
		ReflectionHelpers.callInstanceMethod(consumer, "onPushReceived",
				ReflectionHelpers.ClassParameter.from(JSONObject.class, pushes.get(pushes.size() - 1)));
	}

	/** The server's record of a message (null when there is none). */
	static JSONObject message(ApiServer server, String id) {
		// Scans the messages collection without taking the lock; callers that may race the server
		// hold the state's lock around the call.
		for (int i = 0; i < server.state().list("messages").length(); i++) {
			JSONObject m = server.state().list("messages").optJSONObject(i);
			if (m.optString("id").equals(id)) {
				return m;
			}
		}
		return null;
	}
}

/*
 * Screen helpers for the main-screen and push tests. open and leave keep a single static front
 * controller: opening a screen first pauses and stops the one before it, so only one screen is
 * resumed at a time. signInToMain walks the launch path from RootActivity through the splash and
 * sign-in screens to MainActivity. next and drain read the application-wide queue of started
 * screens, so a start made by any screen, or by background work, is seen.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.RootActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Steps the main-screen and push jobs tests share: start, sign in, wait, follow the next screen. */
final class MainSteps {
	private MainSteps() {
	}

	static void waitFor(BooleanSupplier done) {
		// Uses AccountSteps' wait, so all the screen tests share the same timing.
		AccountSteps.waitFor(done);
	}

	/** The next screen any screen started (background work may start it), or null. */
	static Intent nextOrNull() {
		// The application's queue catches starts from every screen; each call removes one start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent next() {
		Intent[] started = new Intent[1];
		// The one-element array carries the intent out of the lambda.
		waitFor(() -> (started[0] = nextOrNull()) != null);
		assertNotNull("no screen was started", started[0]);
		return started[0];
	}

	/** Skips the screens started so far. */
	static void drain() {
		// The empty loop removes recorded starts until none is left.
		while (nextOrNull() != null) {
			// skip
		}
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The screen in front (the last one opened), as its controller. */
	static ActivityController<? extends Activity> front;

	/**
	 * Opens the screen of the intent in front; the screen that was in front is paused and stopped
	 * first, as when a person moves on.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		// Pauses and stops the earlier screen before the new one is built.
		leave();
		try {
			// The class is loaded from the intent's component name. A class that cannot be found
			// becomes an AssertionError.
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(screen(intent)), intent).setup();
			front = c;
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The person leaves the screen in front (e.g. the Home key): paused and stopped. */
	static void leave() {
		// Only a screen that is not destroyed is paused; front is cleared either way.
		if (front != null && !front.get().isDestroyed()) {
			front.pause().stop();
		}
		front = null;
	}

	/** From the launcher (a later run) through sign-in with the account's password to the main screen. */
	static Activity signInToMain(String num, String password) {
		leave(); // the screen the test had in front, paused and stopped
		// Marks the app as launched before, so the launch path goes through sign-in.
		JJGApp.prefs.edit().putBoolean("com.brinotro.jjg.first.time", false).commit();
		Activity root = open(new Intent(JJGApp.appContext, RootActivity.class));
		Activity splash = open(shadowOf(root).getNextStartedActivity());
		// Moves the main looper clock ahead by 1 s, so the splash's delayed start runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity signIn = open(shadowOf(splash).getNextStartedActivity());
		((EditText) signIn.findViewById(R.id.account_input)).setText(num);
		((EditText) signIn.findViewById(R.id.pwd_input)).setText(password);
		signIn.findViewById(R.id.signin_btn).performClick();
		// Sign-in answers in the background, so next() waits for the main screen to be started.
		Intent main = next();
		assertEquals("com.brinotro.jjg.parent.ui.activity.MainActivity", screen(main));
		return open(main);
	}

	/** Lays a list out at a usable size so its rows exist. */
	static void layout(View v) {
		// Exactly 480 by 1600 pixels, tall enough for the menu grids' rows to be laid out.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1600);
	}

	/** The row view of an adapter position (laid out first). */
	static View row(AbsListView list, int position) {
		layout(list);
		// Children exist only for laid-out rows, so the index is shifted by the first visible
		// position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View child(View v, int index) {
		return ((ViewGroup) v).getChildAt(index);
	}
}

/*
 * Shared steps for the account job tests. waitFor polls a condition while pumping Robolectric's
 * main looper, so replies posted by background requests get to run. next and open follow screen
 * changes by turning recorded start intents into built activities. launch, signInScreen, submit
 * and signIn reach common starting states, and the rest are small readers, writers and clickers
 * for views and dialogs.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.RootActivity;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the account job tests share: waiting, following screens, typing and clicking. */
final class AccountSteps {
	/**
	 * Prefix for intent extra keys, as in P + "String" or P + "Type".
	 */
	static final String P = "com.brinotro.jjg.parent.";

	private AccountSteps() {
	}

	/** Lets background tasks and the callbacks they post run, until done() or ~15 s (a slow machine). */
	static void waitFor(BooleanSupplier done) {
		// At most 750 rounds of 20 ms, about 15 s; the condition is checked before each sleep, so
		// one that is already true costs no wait.
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait is turned into a test failure.
				throw new AssertionError(e);
			}
			// Each round runs the callbacks that background work has posted to the main looper,
			// which is what lets the condition become true.
			ShadowLooper.idleMainLooper();
		}
		// A final idle runs work posted just as the condition became true, and runs even when the
		// loop ends at once.
		ShadowLooper.idleMainLooper();
	}

	/** The next screen started by any screen, waiting for background work to start it. */
	static Intent next() {
		// A one-element array lets the lambda hand the intent it found back to this method.
		Intent[] started = new Intent[1];
		// Read on the application, starts made by any activity are seen; each read removes the
		// intent, so it is caught inside the condition.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Reaching the time limit without a started screen fails here with a message.
		assertNotNull("no screen was started", started[0]);
		return started[0];
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// The class comes from the intent's component; the cast is unchecked, so the caller's
			// T must match that screen.
			Class<T> type = (Class<T>) Class.forName(screen(intent));
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launcher → splash → the screen the splash hands over to. */
	static Intent launch() {
		Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		Activity splash = open(shadowOf(root).getNextStartedActivity());
		// The splash hands over after a delay, so one simulated second is run before its next
		// start is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** A later run (not the first): launcher → splash → the sign-in screen. */
	static SignInActivity signInScreen() {
		// commit() stores the flag before the launch reads it, so the splash goes to sign-in and
		// not to activation.
		JJGApp.prefs.edit().putBoolean("com.brinotro.jjg.first.time", false).commit();
		Intent signIn = launch();
		assertEquals(SignInActivity.class.getName(), screen(signIn));
		return open(signIn);
	}

	/** Types an account and password into the sign-in screen and taps its button. */
	static void submit(SignInActivity s, String account, String password) {
		type(s, R.id.account_input, account);
		type(s, R.id.pwd_input, password);
		s.findViewById(R.id.signin_btn).performClick();
	}

	/** Signed in with the profile stored, as the sign-in screen and the main screen leave the app. */
	static void signIn(String num, String password) {
		SignRequest.signIn(num, password).execute(null);
		ProfileRequest.fetch().execute(null);
	}

	/** The latest alert dialog, once it shows. */
	static AlertDialog dialog() {
		// Waits until the latest dialog is also showing, so a dismissed earlier dialog is not
		// taken for the new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog exists yet, so waitFor conditions can call equals on a
		// string resource safely.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String text(int res) {
		return JJGApp.appContext.getString(res);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		// Checks only the view's own visibility, not its parents'.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The title bar's right zone (left, right, middle are its children in that order). */
	static void titleRight(Activity a, int barId) {
		// Child 1 is the right zone; isShown also checks the parents, so the step fails when that
		// zone is hidden rather than clicking it.
		View right = ((ViewGroup) a.findViewById(barId)).getChildAt(1);
		assertTrue(right.isShown());
		right.performClick();
		// Runs the work the click posted, such as local checks and their dialogs.
		ShadowLooper.idleMainLooper();
	}
}

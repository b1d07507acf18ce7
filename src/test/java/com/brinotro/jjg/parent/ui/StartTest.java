/*
 * Drives the launch chain under Robolectric: RootActivity is built, the intent it starts is fed to
 * SplashActivity, and after a second of main-looper time the next activity it starts is read. Each
 * test prepares stored state first, nothing, the first-run flag set false, or a saved account with
 * a token, and checks which screen follows.
 */
package com.brinotro.jjg.parent.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.activity.ActivateActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;
import com.brinotro.jjg.parent.ui.activity.SplashActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: RootActivity → SplashActivity → the screen the stored state calls for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher and returns the screen the splash hands over to after its second. */
	static Intent start() {
		Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		Intent splash = shadowOf(root).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// The splash hands over after a delay, and this second of looper time lets that start run;
		// with a longer delay the call below gives null and the test fails.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensActivation() {
		assertEquals(ActivateActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensSignIn() {
		// commit writes the flag at once, before the launcher reads it.
		JJGApp.prefs.edit().putBoolean("com.brinotro.jjg.first.time", false).commit();
		assertEquals(SignInActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void storedTokenOpensMain() {
		Account account = new Account();
		account.num = "100002";
		account.token = "t";
		account.status = 1;
		AccountDao.saveAccount(account);
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
	}
}

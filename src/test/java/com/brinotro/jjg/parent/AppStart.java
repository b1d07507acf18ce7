/*
 * Runs the app as a single Robolectric test. Host.start brings up the local ApiServer, and the
 * optional signin system property signs in first. The launcher activity is built, then each
 * activity it starts by itself is built in turn, until none follows within three idle seconds of
 * the main looper. The last activity's class is printed and its decor view is drawn into a PNG.
 * The server is stopped in finally, so it does not outlive a failed run.
 */
package com.brinotro.jjg.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.brinotro.jjg.parent.request.SignRequest;

import standin.server.ApiServer;

/**
 * The start command (README): Robolectric plays the device. It creates the app from its manifest
 * (JJGApp), points it at the API stand-in, starts the manifest's launcher activity and follows the
 * screens the app opens by itself, then prints the screen it reached and saves a screenshot to
 * target/start.png. With -Dsignin=num:password it begins signed in as that account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = Host.start();
		try {
			String account = System.getProperty("signin");
			if (account != null) {
				// -Dsignin=num:password begins signed in, as the sign-in screen leaves the app
				String[] numAndPassword = account.split(":", 2);
				SignRequest.signIn(numAndPassword[0], numAndPassword[1]).execute(null);
			}
			Intent launch = JJGApp.appContext.getPackageManager()
					.getLaunchIntentForPackage(JJGApp.appContext.getPackageName());
			// setup() takes the activity through its start-up callbacks, and visible() attaches
			// its window, so the decor view is laid out before it is drawn.
			Activity screen = Robolectric.buildActivity(launcherClass(launch), launch).setup().visible().get();
			Intent next;
			// Each screen's started intent is taken from that screen's shadow, so the loop follows
			// the chain until the last screen opens nothing.
			while ((next = nextScreen(screen)) != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().visible().get();
			}
			System.out.println("screen: " + screen.getClass().getSimpleName());
			View decor = screen.getWindow().getDecorView();
			// createBitmap rejects a zero width or height, so a decor view that was never laid out
			// still yields a 1×1 bitmap.
			Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
					Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			// The path is relative to the working directory, and FileOutputStream throws if target
			// does not exist.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}

	private static Class<? extends Activity> launcherClass(Intent launch) throws Exception {
		// The launch intent's component is resolved through the package manager to the declared
		// activity class name.
		ActivityInfo info = JJGApp.appContext.getPackageManager().getActivityInfo(launch.getComponent(),
				PackageManager.GET_META_DATA);
		return Class.forName(info.name).asSubclass(Activity.class);
	}

	/** The screen the app opens next by itself (waiting out its timers), or null. */
	private static Intent nextScreen(Activity screen) {
		// The check comes before idling, so an activity started during setup is returned at once.
		// Three rounds of one second each catch a start delayed by a timer of up to about three
		// seconds.
		for (int second = 0; second < 3; second++) {
			// getNextStartedActivity removes the intent it returns, so the same start is not seen
			// twice.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		return null;
	}
}

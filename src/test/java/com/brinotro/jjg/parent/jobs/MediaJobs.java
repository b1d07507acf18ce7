/*
 * Shared helpers for the media tests. waitFor runs background work by alternating sleeps with
 * draining the main looper, then drains once more. next, nextFor and dialog build on waitFor to
 * wait for a started screen or a showing dialog. picture and video write files under the external
 * storage DCIM folder for the screens to pick up.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;

import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Waiting, clicking and the host's files for the media jobs (MediaJobsTest, MediaRulesTest). */
final class MediaJobs {
	static final String P = "com.brinotro.jjg.parent.";

	private MediaJobs() {
	}

	/** Lets background work and the callbacks it posts run, until done() or about 20 s (a slow machine). */
	static void waitFor(BooleanSupplier done) {
		// 1000 rounds of 20 ms is about 20 s. Time running out is not itself an error.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes an assertion failure, so callers need no throws clause.
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		// One more drain, so callbacks posted after the last check run even when done() held at
		// once.
		ShadowLooper.idleMainLooper();
	}

	static void signIn(String num, String password) {
		SignRequest.signIn(num, password).execute(null);
		ProfileRequest.fetch().execute(null);
	}

	/** The next screen any screen started, waiting for background work to start it. */
	static Intent next() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull("no screen was started", started[0]);
		return started[0];
	}

	static String screen(Intent i) {
		// Intents without a component, such as camera or gallery requests, are identified by their
		// action.
		return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
	}

	/** The next screen the activity started for a result. */
	static Intent nextFor(Activity a) {
		Intent[] started = new Intent[1];
		// Reads this activity's own queue, not the application's.
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull("no screen was started", started[0]);
		return started[0];
	}

	static AlertDialog dialog() {
		// Waits until a dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The title bar's right zone (children: left, right, middle). */
	static void titleRight(Activity a, int barId) {
		((ViewGroup) a.findViewById(barId)).getChildAt(1).performClick();
		// Drains the looper, so whatever the click posted runs before returning.
		ShadowLooper.idleMainLooper();
	}

	/** A picture the camera or gallery would hand over: w x h, left half one colour, right another. */
	static File picture(String name, int w, int h, int left, int right) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Columns below w/2 get the left colour. With w=4, columns 0 and 1 get left and
				// columns 2 and 3 get right.
				b.setPixel(x, y, x < w / 2 ? left : right);
			}
		}
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// Creates the DCIM folder if it is missing.
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			// Quality 100; a name ending in .png gives PNG, anything else JPEG.
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
		}
		return f;
	}

	/** A video file of the given size (an mp4 header, then zeros); the host's player plays any file. */
	static File video(String name, long size) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.write(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
			// setLength sets the file to exactly size bytes. A size under 12 cuts the 12-byte
			// header short.
			raf.setLength(size);
		}
		return f;
	}

	static boolean finishing(Activity a) {
		return a.isFinishing();
	}
}

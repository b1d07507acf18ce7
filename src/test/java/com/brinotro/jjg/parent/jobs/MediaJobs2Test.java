/*
 * Drives the app's media screens under Robolectric the way a signed-in parent uses them, against
 * the ApiServer that Host.start brings up before each test and stop shuts down after it. Each test
 * opens a screen from its intent, clicks through it and idles the main looper. The test also does
 * the host's part itself: it answers startActivityForResult calls with answer or through, writes
 * the files that camera and recorder calls would produce, fires surface callbacks and supplies
 * player and metadata info. Helpers such as asked, through and result wait with waitFor, so a
 * screen's background work settles before anything is asserted. Server state is read only under a
 * lock on server().state(), and DeviceUtil's initialized flag is reset so each test's camera setup
 * is looked up again.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.MediaJobs.P;
import static com.brinotro.jjg.parent.jobs.MediaJobs.dialog;
import static com.brinotro.jjg.parent.jobs.MediaJobs.picture;
import static com.brinotro.jjg.parent.jobs.MediaJobs.signIn;
import static com.brinotro.jjg.parent.jobs.MediaJobs.video;
import static com.brinotro.jjg.parent.jobs.MediaJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.http.HttpClientManager;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.VideoFileCache;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.ui.activity.AfterCameraActivity;
import com.brinotro.jjg.parent.ui.activity.CameraActivity;
import com.brinotro.jjg.parent.ui.activity.CropImageActivity;
import com.brinotro.jjg.parent.ui.activity.DownloadDemoActivity;
import com.brinotro.jjg.parent.ui.activity.FilterImageActivity;
import com.brinotro.jjg.parent.ui.activity.GalleryCoverIconActivity;
import com.brinotro.jjg.parent.ui.activity.ImageChooseActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoGridActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;
import com.brinotro.jjg.parent.ui.activity.StreamingMediaPlayActivity;
import com.brinotro.jjg.parent.ui.activity.SystemCoversActivity;
import com.brinotro.jjg.parent.ui.activity.VideoPlayActivity;
import com.brinotro.jjg.parent.ui.widget.HorizontalListView;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** Media jobs E1, E4-E7, E9, E13, each from its screen as a signed-in parent would do it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobs2Test {
	/**
	 * Replaced in start before every test and read by helpers and tests alike, so it always refers
	 * to the server of the test now running.
	 */
	static ApiServer server;

	/**
	 * Static helpers such as own reach the current server through this accessor instead of the
	 * field.
	 */
	static ApiServer server() {
		return server;
	}

	@Before
	public void start() {
		// A new server for each test; stop shuts down exactly this instance, so start and stop
		// must stay paired.
		server = Host.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		// The user number 100002 is the one the E4 and E6 tests later read back from server state
		// with own.
		signIn("100002", "liumin2024");
		new SignInRequest().execute(null); // the file server, as the main screen does
	}

	@After
	public void stop() {
		// Shuts down the server that start made for this test, so the next test's Host.start gets
		// its own.
		server.stop();
		ReflectionHelpers.setStaticField(DeviceUtil.class, "initialized", false); // the next test's device asks again
	}

	/** The host's own media store (which, as current Android, refuses a DATA path the app names). */
	static final class HostGallery {
		/** Whether the gallery holds a picture under the file's name with the file's bytes. */
		static boolean has(String path) {
			// Every image row in the external store is scanned (no selection is passed). A row
			// counts only if its display name begins with the file's name and its stored bytes
			// equal the file's bytes, so a row with the same name but different content does not
			// count.
			Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] columns = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME };
			// The cursor is closed by try-with-resources even when a match returns early.
			try (Cursor c = JJGApp.appContext.getContentResolver().query(images, columns, null, null, null)) {
				while (c.moveToNext()) {
					// A prefix test rather than equality, so a display name that carries extra
					// text after the file name still matches.
					if (!c.getString(1).startsWith(new File(path).getName())) {
						continue;
					}
					// Each row's content is opened through its id appended to the images URI.
					try (InputStream in = JJGApp.appContext.getContentResolver()
							.openInputStream(ContentUris.withAppendedId(images, c.getLong(0)))) {
						// The whole file on disk is read again for every candidate row and
						// compared byte for byte.
						if (Arrays.equals(Files.readAllBytes(Paths.get(path)), in.readAllBytes())) {
							return true;
						}
					} catch (java.io.FileNotFoundException e) {
						// listed, its bytes not written yet
					}
				}
			} catch (IOException e) {
				// An IO failure from reading either side fails the test instead of being reported
				// as "not present".
				throw new AssertionError(e);
			}
			// Reached when no row matched, including when the store is empty; callers poll this
			// through waitFor until it turns true.
			return false;
		}
	}

	/** The latest dialog's positive button, and what its click posts. */
	static void positive() {
		// The click only posts its work; idling the main looper runs that work before the caller
		// checks anything.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and its onCreate work has been posted when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(JJGApp.appContext, type);
	}

	/** The host: a system camera app answers ACTION_IMAGE_CAPTURE, or none does (DeviceUtil asks once). */
	static void systemCamera(boolean present) {
		// With present false nothing is registered, so no activity resolves ACTION_IMAGE_CAPTURE
		// and the app falls back to its own camera screen.
		if (present) {
			ResolveInfo camera = new ResolveInfo();
			camera.activityInfo = new ActivityInfo();
			camera.activityInfo.packageName = "com.android.camera";
			camera.activityInfo.name = "com.android.camera.Camera";
			shadowOf(JJGApp.appContext.getPackageManager())
					.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		}
		// Reset after registering, so DeviceUtil's next check sees the package manager as it is
		// now.
		ReflectionHelpers.setStaticField(DeviceUtil.class, "initialized", false);
	}

	/** The screen the activity started for a result. */
	static ShadowActivity.IntentForResult asked(Activity a) {
		// A one-element array lets the polling lambda store the intent it found.
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		// getNextStartedActivityForResult removes the entry it returns, so successive calls to
		// asked take started screens in the order they were started.
		waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		// Fails here if the wait ended with nothing started.
		assertNotNull("nothing was started", r[0]);
		return r[0];
	}

	/** The host's camera or gallery hands back RESULT_OK with this data. */
	static void answer(Activity a, ShadowActivity.IntentForResult asked, Intent data) {
		// Delivers onActivityResult to the activity for the intent it started; data may be null,
		// as shoot passes when the photo was written to EXTRA_OUTPUT.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	/** Opens the app screen the activity started, lets the user act on it, and hands its result back. */
	static <T extends Activity> T through(Activity a, Class<T> type, Consumer<T> user) {
		// through takes over the activity's pending request, checks that the request names the
		// expected screen class, and opens that screen with the same intent so it gets the
		// caller's extras.
		ShadowActivity.IntentForResult r = asked(a);
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		T screen = open(type, r.intent);
		// The caller's action runs on the opened screen, for example the confirm or done click
		// that makes it finish.
		user.accept(screen);
		// The result code and intent are read only after the screen is finishing, so they are the
		// values it set before finishing.
		waitFor(screen::isFinishing);
		// Hands the screen's own result back to the activity that asked, whatever code it chose,
		// so a cancel travels back as a cancel.
		shadowOf(a).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// The screen is returned so the caller can check the extras it was opened with.
		return screen;
	}

	static void cropConfirm(CropImageActivity crop) {
		ImageView area = (ImageView) crop.findViewById(R.id.high_light_view);
		// Waits until the crop view shows the loaded picture, so the confirm click acts on an
		// image rather than an empty view.
		waitFor(() -> area.getDrawable() != null);
		// This click is what makes the crop screen finish with its result in these tests.
		crop.findViewById(R.id.crop_image_view_2).performClick();
	}

	static void filterSave(FilterImageActivity filter) {
		// Waits until the filter list is shown, which means the filter screen has loaded the
		// photo.
		waitFor(() -> filter.findViewById(R.id.xxx_filter_list).getVisibility() == View.VISIBLE);
		// The click on xxx_filter_back is the one that finishes the filter screen, which through
		// then waits for.
		filter.findViewById(R.id.xxx_filter_back).performClick();
	}

	static Intent result(Activity a) {
		// The assert after waitFor fails the test if the wait ended without the activity
		// finishing.
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		// Only RESULT_OK is accepted; refused picks are checked for RESULT_CANCELED in their own
		// tests instead.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	static ImageChooseActivity chooser(int destType, boolean publish) {
		// Type selects the destination and with it the chooser's flow (dialog, gallery or camera);
		// flag is passed along and some results echo it back.
		return open(ImageChooseActivity.class, intent(ImageChooseActivity.class).putExtra(P + "Type", destType)
				.putExtra(P + "flag", publish));
	}

	/** The system camera writes the photo where the app asked (EXTRA_OUTPUT). */
	static void shoot(Activity a, ShadowActivity.IntentForResult asked) throws IOException {
		// The request must be a system camera capture, not the app's own camera screen.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		// The photo goes to the path the app named; its parent folder is created first because the
		// app may not have made it.
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = picture("camera.jpg", 320, 240, Color.RED, Color.BLUE);
		new File(out.getPath()).getParentFile().mkdirs();
		// The move must succeed, or the app would receive a result pointing at a file that does
		// not exist.
		assertTrue(shot.renameTo(new File(out.getPath())));
		// Null data, because a camera that wrote to EXTRA_OUTPUT returns no data of its own.
		answer(a, asked, null);
	}

	static Bitmap square(Intent result, String name) {
		// The result's path must end with the expected name, for example icon.png for type 0.
		String path = result.getStringExtra(P + "String");
		assertTrue(path, path.endsWith(name));
		Bitmap b = BitmapFactory.decodeFile(path);
		// A square result means the crop produced equal sides, whatever the source's aspect ratio
		// (300x200 or 320x240 here).
		assertEquals(b.getWidth(), b.getHeight());
		return b;
	}

	/** E1 icon (type 0): the gallery's photo is cropped to a square icon. */
	@Test
	public void e1IconFromGallery() throws Exception {
		ImageChooseActivity a = chooser(0, true);
		// Item 1 of the chooser's dialog is the gallery.
		shadowOf(dialog()).clickOnItem(1); // gallery
		ShadowActivity.IntentForResult gallery = asked(a);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// The gallery answers with a file URI to a 300x200 picture in red and blue.
		answer(a, gallery, new Intent().setData(Uri.fromFile(picture("g.png", 300, 200, Color.RED, Color.BLUE))));
		through(a, CropImageActivity.class, MediaJobs2Test::cropConfirm);
		Intent r = result(a);
		assertEquals(0, r.getIntExtra(P + "Type", -1));
		Bitmap icon = square(r, "icon.png");
		// Red at a tenth of the width and blue at nine tenths show that the square crop kept the
		// source's left and right colours in order.
		assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 10, icon.getHeight() / 2));
		assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() * 9 / 10, icon.getHeight() / 2));
	}

	/** E1 cover (type 1): the system camera's photo is cropped to a square cover. */
	@Test
	public void e1CoverFromSystemCamera() throws Exception {
		systemCamera(true);
		ImageChooseActivity a = chooser(1, true);
		// With a system camera present, the cover dialog offers three items; item 0 is the camera.
		assertEquals(3, shadowOf(dialog()).getItems().length); // camera, gallery, system covers
		shadowOf(dialog()).clickOnItem(0);
		// asked must run before shoot, because shoot reads the EXTRA_OUTPUT of that exact request.
		shoot(a, asked(a));
		through(a, CropImageActivity.class, MediaJobs2Test::cropConfirm);
		Intent r = result(a);
		assertEquals(1, r.getIntExtra(P + "Type", -1));
		square(r, "cover.png");
	}

	/** E1 publish (type 20, camera flag 22): the camera opens at once; its photo is filtered and returned. */
	@Test
	public void e1PublishPhotoFromSystemCamera() throws Exception {
		systemCamera(true);
		// With the cameraflag extra set to 22, the chooser starts the camera at once, without a
		// dialog, so asked finds the capture right away.
		ImageChooseActivity a = open(ImageChooseActivity.class, intent(ImageChooseActivity.class)
				.putExtra(P + "Type", 20).putExtra(P + "flag", false).putExtra("com.brinotro.jjg.imagechoose.cameraflag", 22));
		shoot(a, asked(a));
		through(a, FilterImageActivity.class, MediaJobs2Test::filterSave);
		Intent r = result(a);
		assertEquals(20, r.getIntExtra(P + "Type", -1));
		// The false flag passed in comes back unchanged in the result.
		assertFalse(r.getBooleanExtra(P + "flag", true));
		Bitmap photo = BitmapFactory.decodeFile(r.getStringExtra(P + "String"));
		// The filter keeps the photo at its 320x240 size; no crop takes place for type 20.
		assertEquals(320, photo.getWidth());
		assertEquals(240, photo.getHeight());
	}

	/** E1 publish (type 20) without a system camera: the app's camera; a video over 4 MiB is refused. */
	@Test
	public void e1PublishVideoTooLargeRefused() throws Exception {
		systemCamera(false);
		// With this set, starting an activity that does not resolve fails instead of being
		// recorded, so the system camera absent from setup cannot be started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // only the manifest's screens open
		ImageChooseActivity a = open(ImageChooseActivity.class, intent(ImageChooseActivity.class)
				.putExtra(P + "Type", 20).putExtra(P + "flag", false).putExtra("com.brinotro.jjg.imagechoose.cameraflag", 22));
		ShadowActivity.IntentForResult camera = asked(a);
		// Without a system camera, the request goes to the app's own CameraActivity.
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		// 4194304 + 1 is one byte over 4 MiB (4 x 1024 x 1024), the smallest size that breaks the
		// limit.
		File clip = video("big.mp4", 4194304L + 1);
		// Type 2 is what CameraActivity hands back for a video, as e9CameraVideo asserts.
		answer(a, camera, new Intent().putExtra(P + "String", clip.getPath()).putExtra(P + "Type", 2));
		// The refusal toast is compared by resource id; e1GalleryVideoLimit expects the same
		// string.
		assertEquals(a.getString(2131296459), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A refused clip ends the chooser with RESULT_CANCELED instead of passing a path on.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	/** E1 gallery photo (type 30, chat and publish): filtered and returned. */
	@Test
	public void e1GalleryPhotoFiltered() throws Exception {
		ImageChooseActivity a = chooser(30, false);
		// Type 30 goes straight to the gallery with no dialog, so the request is already waiting.
		ShadowActivity.IntentForResult gallery = asked(a);
		assertEquals("image/*", gallery.intent.getType());
		answer(a, gallery, new Intent().setData(Uri.fromFile(picture("g30.png", 200, 100, Color.GREEN, Color.GREEN))));
		through(a, FilterImageActivity.class, MediaJobs2Test::filterSave);
		Intent r = result(a);
		assertEquals(30, r.getIntExtra(P + "Type", -1));
		Bitmap photo = BitmapFactory.decodeFile(r.getStringExtra(P + "String"));
		// The width stays 200, so the filter did not crop or scale the gallery picture.
		assertEquals(200, photo.getWidth());
	}

	/** E1 gallery video (type 31): over 4 MiB refused; a smaller one is returned as a video. */
	@Test
	public void e1GalleryVideoLimit() throws Exception {
		ImageChooseActivity big = chooser(31, false);
		ShadowActivity.IntentForResult gallery = asked(big);
		assertEquals("video/*", gallery.intent.getType());
		// 5L << 20 is 5242880 bytes (5 MiB), above the 4194304-byte limit.
		answer(big, gallery, new Intent().setData(Uri.fromFile(video("v1.mp4", 5L << 20))));
		assertEquals(big.getString(2131296459), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(big).getResultCode());

		// A new chooser, because the refused one has already finished.
		ImageChooseActivity a = chooser(31, false);
		// 1L << 20 is 1048576 bytes (1 MiB), under the limit.
		File clip = video("v2.mp4", 1L << 20);
		answer(a, asked(a), new Intent().setData(Uri.fromFile(clip)));
		Intent r = result(a);
		assertEquals(31, r.getIntExtra(P + "Type", -1));
		// The gallery file's own path is handed back, not a copy of it.
		assertEquals(clip.getPath(), r.getStringExtra(P + "String"));
		assertTrue(r.getBooleanExtra(P + "flag", false));
	}

	/** E1 chat camera (type 40): the system camera's photo is filtered and returned. */
	@Test
	public void e1ChatCameraPhoto() throws Exception {
		systemCamera(true);
		ImageChooseActivity a = chooser(40, false);
		shoot(a, asked(a));
		through(a, FilterImageActivity.class, MediaJobs2Test::filterSave);
		Intent r = result(a);
		assertEquals(40, r.getIntExtra(P + "Type", -1));
		// Only checks that the filtered file was written and is not empty.
		assertTrue(new File(r.getStringExtra(P + "String")).length() > 0);
	}

	static int count(Activity grid) {
		// Counts the grid adapter's items, not the views on screen.
		return ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	/** Title RIGHT opens the chooser; it hands back a new square picture of this kind (E1 makes it). */
	static void uploadNew(Activity grid, int type, int color) throws IOException {
		// The count is taken before the upload so the wait below can detect the single new item.
		int before = count(grid);
		MediaJobs.titleRight(grid, R.id.titleBar);
		ShadowActivity.IntentForResult chooser = asked(grid);
		assertEquals(ImageChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals(type, chooser.intent.getIntExtra(P + "Type", -1));
		// The colour's int value goes into the file name, so each upload in a test gets its own
		// file.
		File f = picture((type == 0 ? "icon" : "cover") + color + ".png", 240, 240, color, color);
		// Answers as ImageChooseActivity does on success: the same type and the path of a square
		// picture.
		answer(grid, chooser, new Intent().putExtra(P + "Type", type).putExtra(P + "String", f.getPath()));
		// The item appears only after the upload has gone through and the grid has refreshed, so
		// the test polls the count.
		waitFor(() -> count(grid) == before + 1);
		assertEquals(before + 1, count(grid));
	}

	/** Taps the grid's photo at this position: the gallery of photos opens on it. */
	static GalleryCoverIconActivity tap(Activity grid, int position) {
		GridView g = (GridView) grid.findViewById(R.id.gridview);
		// Clicks the item with its position used as the id, through the grid's item-click
		// listener.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		ShadowActivity.IntentForResult r = asked(grid);
		// The gallery is opened with the intent the grid started, so its result is read from it
		// directly with result, not delivered to the grid.
		return open(GalleryCoverIconActivity.class, r.intent);
	}

	static String own(String num, String field) {
		// The lock keeps server threads from changing the state while the user record is read.
		synchronized (server().state()) {
			// optString returns an empty string when the field is missing, so an unset icon
			// compares as "".
			return server().state().requireUser(num).optString(field);
		}
	}

	/** E4 own icons: listed from the server, a new one uploaded, an older one set as the icon. */
	@Test
	public void e4OwnIconsUploadAndSet() throws Exception {
		PhotoGridActivity grid = open(PhotoGridActivity.class, intent(PhotoGridActivity.class)
				.putExtra(P + "Type", 0).putExtra("com.brinotro.jjg.medal_grid.student_id", "100002"));
		// The server's data for user 100002 starts with two icons.
		waitFor(() -> count(grid) == 2);
		assertEquals(2, count(grid));
		uploadNew(grid, 0, Color.YELLOW);
		// The newest item is at position 0, so the grid lists newest first.
		String newest = ((Photo) ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getItem(0)).url;
		// Uploading also makes the new picture the user's current icon on the server.
		assertEquals(newest, own("100002", "icon"));
		// With three items after the upload, position 2 is the oldest of the original two.
		String older = ((Photo) ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getItem(2)).url;

		GalleryCoverIconActivity gallery = tap(grid, 2);
		// Setting the photo as current asks first; positive confirms it.
		gallery.findViewById(R.id.xxx_back_photo_btn).performClick(); // set as current
		positive();
		Intent r = result(gallery);
		// Type 2 in the gallery's result follows the set-as-current action.
		assertEquals(2, r.getIntExtra(P + "Type", -1));
		assertEquals(older, own("100002", "icon"));
	}

	/** E4 group covers: two uploaded, one deleted, the last one refused, and one saved to the phone. */
	@Test
	public void e4GroupCoversDeleteAndSave() throws Exception {
		PhotoGridActivity grid = open(PhotoGridActivity.class, intent(PhotoGridActivity.class)
				.putExtra(P + "Type", 1).putExtra(P + "String", "500002"));
		// The empty view shows only after loading, so group 500002 starts with no covers.
		waitFor(() -> grid.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(0, count(grid));
		uploadNew(grid, 1, Color.CYAN);
		uploadNew(grid, 1, Color.MAGENTA);

		// Newest first, so position 1 is the cyan cover, which was uploaded first; the pixel check
		// below depends on this.
		GalleryCoverIconActivity gallery = tap(grid, 1);
		gallery.findViewById(R.id.xxx_submit_cover_btn).performClick(); // save to phone
		positive();
		// The saved file's path comes from "cover" plus the tapped photo's createAt entry, index 1
		// to match the tapped position.
		String saved = DownloadedImageCache.getImagePath("cover" + gallery.getIntent()
				.getStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_createAt_list").get(1));
		// The expected toast is built from the same format string and save directory the screen
		// uses.
		String savedTo = String.format(gallery.getString(R.string.image_delete_success), SdCardUtil.getSaveDirectory());
		// Saving finishes in the background, so the test waits for both the gallery entry and the
		// toast.
		waitFor(() -> HostGallery.has(saved) && savedTo.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(savedTo, ShadowToast.getTextOfLatestToast());
		// A cyan pixel shows the saved file is the tapped cover, not the other one.
		assertEquals(Color.CYAN, BitmapFactory.decodeFile(saved).getPixel(10, 10));

		// On this screen the title bar's right button deletes the shown photo once the dialog is
		// confirmed.
		MediaJobs.titleRight(gallery, R.id.xxx_title_bar); // delete
		positive();
		// The delete toast is compared by resource id.
		waitFor(() -> gallery.getString(2131296724).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(gallery.getString(2131296724), ShadowToast.getTextOfLatestToast());
		// the last one left: delete is no longer offered (the server refuses it too: MediaRulesTest)
		assertEquals(View.INVISIBLE, ((ViewGroup) gallery.findViewById(R.id.xxx_title_bar)).getChildAt(1).getVisibility());
		// Back finishes the gallery with a result listing the covers that are left.
		gallery.onBackPressed();
		Intent r = result(gallery);
		assertEquals(1, r.getIntExtra(P + "Type", -1));
		assertEquals(1, r.getStringArrayListExtra(P + "Object").size());
	}

	/** A tap on the strip's i-th shown item. */
	static void tapChild(ViewGroup strip, int i) {
		// Uses the child's position in the window, because the event is sent to the root view and
		// must carry window coordinates.
		View child = strip.getChildAt(i);
		int[] at = new int[2];
		child.getLocationInWindow(at);
		float x = at[0] + child.getWidth() / 2f;
		float y = at[1] + child.getHeight() / 2f;
		// Down and up 50 ms apart make a short tap, not a long press.
		long t = SystemClock.uptimeMillis();
		// a finger on the window, where the strip shows
		strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The strip may handle a tap after a delay, so 400 ms of looper time run what the tap
		// posted.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	/** E5: the system covers come from init; the second one becomes the group's cover, and its quit rule stays. */
	@Test
	public void e5SystemCoverForOwnGroup() throws Exception {
		synchronized (server.state()) {
			// disableQuit is set beforehand so the test can check that changing the cover leaves
			// it as it was.
			GroupSteps.group(server, "500002").put("disableQuit", 1);
		}
		SystemCoversActivity a = open(SystemCoversActivity.class, intent(SystemCoversActivity.class)
				.putExtra(P + "String", "500002"));
		HorizontalListView strip = (HorizontalListView) a.findViewById(R.id.gv_cover_list);
		// Waits until all three covers are laid out as children, so tapChild can find child 1.
		waitFor(() -> strip.getChildCount() == 3);
		assertEquals(3, strip.getAdapter().getCount());
		ImageView cover = (ImageView) a.findViewById(R.id.iv_cover_image);
		// The large preview loads first; tapping before it appears could race the initial load.
		waitFor(() -> cover.getDrawable() != null);
		tapChild(strip, 1);
		// The server's covers list is in the same order as the strip, so index 1 is the tapped
		// cover.
		String second = server.state().list("covers").optString(1);
		// The title bar's right button confirms the choice and finishes the screen.
		MediaJobs.titleRight(a, R.id.tb_titlebar_module);
		Intent r = result(a);
		assertEquals(second, r.getStringExtra(P + "String"));
		synchronized (server.state()) {
			// Finds group 500002 by scanning, since the groups list is not keyed by number.
			for (int i = 0; i < server.state().list("groups").length(); i++) {
				org.json.JSONObject g = server.state().list("groups").optJSONObject(i);
				if ("500002".equals(g.optString("num"))) {
					assertEquals(second, g.optString("cover"));
					assertEquals(1, g.optInt("disableQuit"));
				}
			}
		}
		// The local database copy of the group must show the new cover as well as the server's.
		assertEquals(second, JgroupDao.findByNum("500002").cover);
	}

	static PhotoViewActivity view(int viewType, String url) {
		// Type decides how the viewer treats the URL: server chat photo, icon, local attachment,
		// or a type it does not show.
		PhotoViewActivity v = open(PhotoViewActivity.class, intent(PhotoViewActivity.class)
				.putExtra(P + "Type", viewType).putExtra(P + "String", url));
		ImageView photo = (ImageView) v.findViewById(R.id.ZoomImageView);
		// Waits for either outcome, because a type the viewer does not show finishes the screen
		// instead of loading an image.
		waitFor(() -> photo.getDrawable() != null || v.isFinishing());
		return v;
	}

	/** E6: a chat photo and an icon from the server, saved by a long press; a local photo dropped; type 10 closes. */
	@Test
	public void e6PhotoViewTypesAndSave() throws Exception {
		// The base URL of the file server's namespace; the chat photo and video names are appended
		// to it.
		String files = server.fileServerUrl() + "f/" + ApiServer.NAMESPACE + "/";
		PhotoViewActivity chat = view(0, files + "chat-photo-1");
		Bitmap shown = ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.ZoomImageView)).getDrawable()).getBitmap();
		assertTrue(shown.getWidth() > 0);
		// The icon's URL is read from the server's user record, so this is the icon the server
		// actually holds.
		PhotoViewActivity icon = view(1, own("100002", "icon"));
		// A long press opens the save dialog; positive confirms it.
		icon.findViewById(R.id.ZoomImageView).performLongClick();
		positive();
		// The saved copy's path comes from the download cache entry for that URL.
		String saved = DownloadedImageCache.getInstance().getFileUrl(own("100002", "icon"));
		waitFor(() -> HostGallery.has(saved));
		assertTrue(new File(saved).length() > 0);
		// The success toast's format is looked up by resource id and filled with the save
		// directory.
		assertEquals(String.format(icon.getString(2131296730), SdCardUtil.getSaveDirectory()),
				ShadowToast.getTextOfLatestToast());

		File local = picture("attached.png", 100, 60, Color.BLACK, Color.WHITE);
		// Type 2 shows a local file, which the screen must keep open, not finish.
		PhotoViewActivity attached = view(2, local.getPath());
		assertFalse(attached.isFinishing());
		// The send_class_photo button drops the attachment once confirmed; the screen then returns
		// RESULT_OK and the local file is deleted.
		attached.findViewById(R.id.send_class_photo).performClick(); // drop the attachment
		positive();
		assertEquals(Activity.RESULT_OK, shadowOf(attached).getResultCode());
		assertFalse(local.exists());

		assertTrue(view(10, own("100002", "icon")).isFinishing()); // the avatar row's type is not one the viewer shows
	}

	/** The host's media player knows every file: 3 s long, prepared at once. */
	static void hostPlayer() {
		// Every data source reports 3000 ms of media with a preparation delay of 0, so prepare
		// completes at once for any path.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The host's window makes the surface: the screen's holder callbacks hear surfaceCreated. */
	static void surfaceCreated(SurfaceView surface) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Iterates over a copy so a callback that adds or removes callbacks does not break the
		// loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		// Runs what the callbacks posted, for example opening a player or a camera on the new
		// surface.
		ShadowLooper.idleMainLooper();
	}

	static void touch(Activity a, int action, long downTime, long at) {
		// Every touch lands at (100, 100) in the activity; downTime and event time together decide
		// whether it is a tap or a long press.
		a.dispatchTouchEvent(MotionEvent.obtain(downTime, at, action, 100, 100, 0));
	}

	/** E7: a chat video is downloaded, then played; a tap pauses it; a long press saves it to the phone. */
	@Test
	public void e7StreamingDownloadPlaySave() throws Exception {
		hostPlayer();
		String url = server.fileServerUrl() + "f/" + ApiServer.NAMESPACE + "/chat-video-1";
		// The streaming screen reads its extras under this prefix, not under P.
		String x = "com.brinotro.xdddev.streaming_activity.";
		StreamingMediaPlayActivity a = open(StreamingMediaPlayActivity.class, intent(StreamingMediaPlayActivity.class)
				.putExtra(x + "video_url", url).putExtra(x + "video_pic_url", url + "/i").putExtra(x + "play_immediately", true));
		// The screen's playback starts from its surface callback, so the player is looked for only
		// after the surface exists.
		surfaceCreated((SurfaceView) a.findViewById(R.id.surfaceStreamingMedia));
		MediaPlayer[] player = new MediaPlayer[1];
		// Reads the screen's private mediaPlayer field and waits until it exists and is playing.
		waitFor(() -> (player[0] = ReflectionHelpers.getField(a, "mediaPlayer")) != null && player[0].isPlaying());
		String cached = VideoFileCache.getInstance().findFile(url);
		assertNotNull(cached);
		// The player's source is the cached file, not the URL, so the video was downloaded before
		// playback began.
		assertEquals(DataSource.toDataSource(cached), shadowOf(player[0]).getDataSource());
		assertTrue(player[0].isPlaying());
		assertTrue(new File(cached).length() > 0);

		long t = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, t, t);
		touch(a, MotionEvent.ACTION_UP, t, t + 50);
		// 500 ms of looper time let the tap's delayed handling run before pause is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(player[0].isPlaying());
		// Pausing shows the play control again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnVideoControl).getVisibility());

		t = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, t, t);
		// Holding for 2000 ms of looper time lets the long-press timeout fire, which shows the
		// save dialog before the finger lifts.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS); // held: the save dialog
		touch(a, MotionEvent.ACTION_UP, t, t + 2000);
		// Item 0 of the long-press dialog saves the video.
		shadowOf(dialog()).clickOnItem(0);
		String saved = VideoFileCache.getInstance().getFileUrl(url);
		// The copy is made in the background; equal lengths mean it is complete.
		waitFor(() -> new File(saved).length() == new File(cached).length());
		assertEquals(new File(cached).length(), new File(saved).length());
		assertEquals(a.getString(2131296925, SdCardUtil.getSaveDirectory()), ShadowToast.getTextOfLatestToast());
	}

	/** E7: the video screen (opened by its intent) downloads the video, plays it and saves it on a long press. */
	@Test
	public void e7VideoPlayDownloadPlaySave() throws Exception {
		hostPlayer();
		String url = server.fileServerUrl() + "f/" + ApiServer.NAMESPACE + "/chat-video-1";
		VideoPlayActivity a = open(VideoPlayActivity.class, intent(VideoPlayActivity.class)
				.putExtra(P + "String", url).putExtra("preview_pic", url + "/i").putExtra("direct_play", true));
		ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.v_video));
		// The video path is set only once the download has finished, so a non-null path means the
		// download is done.
		waitFor(() -> video.getVideoPath() != null);
		String cached = VideoFileCache.getInstance().findFile(url);
		assertEquals(cached, video.getVideoPath());
		// the host's video view prepares the file with its player and tells the screen
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(video.getVideoPath());
		player.prepare();
		video.getOnPreparedListener().onPrepared(player);
		// The screen's onPrepared starts playback on the player it is given, because direct_play
		// was set.
		assertTrue(player.isPlaying());

		long t = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, t, t);
		// Same long press as the streaming test: 2000 ms held, then release.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		touch(a, MotionEvent.ACTION_UP, t, t + 2000);
		shadowOf(dialog()).clickOnItem(0); // save
		// Runs the save that the dialog item posted before the copy's size is compared.
		ShadowLooper.idleMainLooper();
		File saved = new File(VideoFileCache.getInstance().getFileUrl(url));
		assertEquals(new File(cached).length(), saved.length());
		assertEquals(String.format(a.getString(R.string.video_saved_to), SdCardUtil.getSaveDirectory()),
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(SdCardUtil.getSaveDirectory()));
	}

	/** The host's camera: its shutter hands over a real JPEG (Robolectric's own one hands over none). */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		/**
		 * Set by the test before the camera screen opens; shared by every camera instance.
		 */
		static byte[] jpeg;
		/**
		 * Robolectric injects the shadowed Camera here, so the callback gets the camera it
		 * expects.
		 */
		@RealObject
		Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			// A null JPEG callback is skipped, so a call that asks for no JPEG does nothing.
			if (jpegCallback != null) {
				jpegCallback.onPictureTaken(jpeg, real);
			}
		}
	}

	/** The host's back camera: turned 90 degrees, records 480p MPEG-4. */
	static void hostCamera() {
		// Camera id 0 is registered as back-facing with orientation 90, which the app uses to turn
		// its photo upright.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// A 480p profile for camera 0: MPEG-4 with H.264 video at 640x480 and 30 fps, and AAC
		// audio.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4,
						MediaRecorder.VideoEncoder.H264, 1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
	}

	/** Opens the app's camera screen (as the chooser does without a system camera) on the host's back camera. */
	static CameraActivity camera() {
		// Camera info and profile are registered before the screen opens, since the screen reads
		// them when it starts.
		hostCamera();
		return preview(open(CameraActivity.class, intent(CameraActivity.class).putExtra(P + "flag", 8)));
	}

	/** The host's window makes the camera screen's surface: the preview starts. */
	static CameraActivity preview(CameraActivity a) {
		// The content root's first child is the camera layout: child 0 the surface, child 1 the
		// countdown overlay, child 2 the button bar.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		surfaceCreated((SurfaceView) root.getChildAt(0));
		// A non-null camera field means the surface callback opened the camera and started the
		// preview.
		assertNotNull(ReflectionHelpers.getField(a, "camera"));
		return a;
	}

	/** The camera screen's button bar: flash, switch, capture, countdown, record. */
	static View button(CameraActivity a, int i) {
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// Buttons are found by index in the bar, so a change to the bar's order breaks every
		// caller.
		return ((ViewGroup) root.getChildAt(2)).getChildAt(i);
	}

	/** E9 photo: the shutter's JPEG is turned upright, saved, registered, reviewed and handed back. */
	@Test
	@Config(shadows = HostCamera.class)
	public void e9CameraPhoto() throws Exception {
		// Compresses a 320x240 red and blue picture at quality 100, so the shutter hands over real
		// JPEG bytes.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		BitmapFactory.decodeFile(picture("sensor.png", 320, 240, Color.RED, Color.BLUE).getPath())
				.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// Must be set before camera() opens the screen, so the shadow has bytes ready by the time
		// the shutter fires.
		HostCamera.jpeg = jpeg.toByteArray();
		CameraActivity a = camera();
		// Button 2 is capture.
		button(a, 2).performClick();
		Camera camera = ReflectionHelpers.getField(a, "camera");
		// If the screen asked for autofocus first, the test completes it successfully so the
		// picture is taken; otherwise the picture has already been taken.
		if (shadowOf(camera).hasRequestedAutoFocus()) {
			shadowOf(camera).invokeAutoFocusCallback(true, camera);
		}
		AfterCameraActivity review = through(a, AfterCameraActivity.class, r -> r.findViewById(R.id.doneBtn).performClick());
		String path = review.getIntent().getStringExtra(P + "String");
		// Type 1 marks a photo, as type 2 marks a video in e9CameraVideo.
		assertEquals(1, review.getIntent().getIntExtra(P + "Type", 0));
		Bitmap photo = BitmapFactory.decodeFile(path);
		// A 90-degree turn swaps the sides: 320x240 from the sensor becomes 240x320.
		assertEquals(240, photo.getWidth()); // the back camera's 90 degrees: portrait
		assertEquals(320, photo.getHeight());
		// The saved photo must also be in the host's media store with the same bytes.
		assertTrue(HostGallery.has(path));
		Intent r = result(a);
		assertEquals(path, r.getStringExtra(P + "String"));
		assertEquals(1, r.getIntExtra(P + "Type", 0));
	}

	/** E9 self-timer: leaving the screen, or the shutter, during the countdown ends it there. */
	@Test
	public void e9SelfTimerEndsOnLeavingOrShutter() throws Exception {
		CameraActivity a = camera();
		// Child 1 of the camera layout is the countdown overlay.
		View overlay = ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		button(a, 3).performClick(); // self-timer
		// Pausing the screen stands for leaving it during the countdown.
		new Instrumentation().callActivityOnPause(a); // leaving the screen
		// If the countdown kept rescheduling itself, the main looper would not become idle within
		// the limit.
		assertTrue(idleAfterATick());
		assertEquals(View.GONE, overlay.getVisibility());

		// Resume and start the countdown again; the shutter click that follows must end it too.
		new Instrumentation().callActivityOnResume(a);
		button(a, 3).performClick();
		button(a, 2).performClick(); // shutter
		assertTrue(idleAfterATick());
		assertEquals(View.GONE, overlay.getVisibility());
	}

	/** A second passes; the main thread runs what is due (at most 100 tasks) and is then idle. */
	static boolean idleAfterATick() {
		// Moving the clock a second ahead makes one countdown step due.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The limit of 100 stops a task that keeps reposting itself from looping forever; isIdle
		// then returns false.
		for (int i = 0; i < 100 && !main.isIdle(); i++) {
			main.runOneTask();
		}
		return main.isIdle();
	}

	/** Taps the shown record button, the host's recorder writes a 640x480 clip of size bytes into the file the screen names, a tap stops it. */
	static String record(CameraActivity a, long size) {
		// The record button must be visible, because a hidden one would not show that recording is
		// offered.
		assertTrue(button(a, 4).isShown());
		button(a, 4).performClick(); // record
		MediaRecorder recorder = ReflectionHelpers.getField(a, "recorder");
		// The latest toast is the failure message, so a missing recorder reports the screen's own
		// error text.
		assertNotNull(ShadowToast.getTextOfLatestToast(), recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// The screen chooses the output path; the test writes there, so the path in the result is
		// the screen's own.
		String out = shadowOf(recorder).getOutputPath();
		try (RandomAccessFile f = new RandomAccessFile(out, "rw")) {
			// setLength makes a file of exactly size bytes, the clip the recorder would have
			// written.
			f.setLength(size);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// Metadata for this path reports a width of 640 and a height of 480, so code reading the
		// clip's size sees the profile's dimensions.
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
		// A second tap on the same button stops the recording.
		button(a, 4).performClick(); // stop
		return out;
	}

	/** E9 video: recorded by the host's recorder into the file the screen names, reviewed and handed back. */
	@Test
	public void e9CameraVideo() throws Exception {
		CameraActivity a = camera();
		// 300000 bytes, a size checked unchanged after review.
		String out = record(a, 300000);
		AfterCameraActivity review = through(a, AfterCameraActivity.class, r -> r.findViewById(R.id.doneBtn).performClick());
		// Type 2 marks a video.
		assertEquals(2, review.getIntent().getIntExtra(P + "Type", 0));
		Intent r = result(a);
		assertEquals(out, r.getStringExtra(P + "String"));
		assertEquals(2, r.getIntExtra(P + "Type", 0));
		// The review and the result do not rewrite the clip; its length is still what record set.
		assertEquals(300000, new File(out).length());
	}

	/** E13: the demo screen (opened by its intent) downloads its fixed https address through the network's proxy. */
	@Test
	public void e13DownloadDemoThroughProxy() throws Exception {
		// Points plain HTTP at the server's proxy port on 127.0.0.1.
		System.setProperty("http.proxyHost", "127.0.0.1"); // the device's proxy setting
		System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
		// Called after the properties are set, in the same order as a device whose proxy changes.
		HttpClientManager.getInstance().markNetworkChanged(); // the system's network-change notice
		// The demo writes into a downloads folder on external storage, so the folder is made
		// first.
		new File(Environment.getExternalStorageDirectory(), "downloads").mkdirs(); // the demo device's folder
		try {
			DownloadDemoActivity a = open(DownloadDemoActivity.class, intent(DownloadDemoActivity.class));
			a.findViewById(R.id.xxx_download_start).performClick();
			// The start button is disabled while the download runs and is enabled again when it
			// ends; the wait below uses that.
			assertFalse(a.findViewById(R.id.xxx_download_start).isEnabled());
			TextView status = (TextView) a.findViewById(R.id.xxx_download_status);
			waitFor(() -> a.findViewById(R.id.xxx_download_start).isEnabled());
			// The status text must report success, not only that the button is enabled again.
			assertEquals("Download completed!", status.getText().toString());
			File apk = new File(Environment.getExternalStorageDirectory(), "downloads/app.apk");
			// The downloaded file is opened as a zip, and its manifest entry is read as UTF-8 text
			// to check a versionName attribute.
			try (ZipFile zip = new ZipFile(apk)) {
				String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(),
						StandardCharsets.UTF_8);
				assertTrue(manifest, manifest.contains("versionName=\"2.5.1\""));
			}
		} finally {
			// Runs even when an assert fails, so later tests in the same JVM do not go through the
			// proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// Notifies again after clearing, so the change back to a direct connection is
			// announced too.
			HttpClientManager.getInstance().markNetworkChanged();
		}
	}
}

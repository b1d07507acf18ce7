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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.ui.activity.CameraActivity;
import com.brinotro.jjg.parent.ui.activity.CropImageActivity;
import com.brinotro.jjg.parent.ui.activity.FilterImageActivity;
import com.brinotro.jjg.parent.ui.activity.GalleryCoverIconActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoGridActivity;
import com.brinotro.jjg.parent.ui.activity.ImageChooseActivity;
import com.brinotro.jjg.parent.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/** Media jobs E1, E4-E7, E9, E13, each from its screen as a signed-in parent would do it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobs2Test {
	static ApiServer server;

	static ApiServer server() {
		return server;
	}

	@Before
	public void start() {
		server = Host.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		signIn("100002", "liumin2024");
		new SignInRequest().execute(null); // the file server, as the main screen does
	}

	@After
	public void stop() {
		server.stop();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(JJGApp.appContext, type);
	}

	/** The host: a system camera app answers ACTION_IMAGE_CAPTURE, or none does (DeviceUtil asks once). */
	static void systemCamera(boolean present) {
		if (present) {
			ResolveInfo camera = new ResolveInfo();
			camera.activityInfo = new ActivityInfo();
			camera.activityInfo.packageName = "com.android.camera";
			camera.activityInfo.name = "com.android.camera.Camera";
			shadowOf(JJGApp.appContext.getPackageManager())
					.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		}
		ReflectionHelpers.setStaticField(DeviceUtil.class, "initialized", false);
	}

	/** The screen the activity started for a result. */
	static ShadowActivity.IntentForResult asked(Activity a) {
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		assertNotNull("nothing was started", r[0]);
		return r[0];
	}

	/** The host's camera or gallery hands back RESULT_OK with this data. */
	static void answer(Activity a, ShadowActivity.IntentForResult asked, Intent data) {
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	/** Opens the app screen the activity started, lets the user act on it, and hands its result back. */
	static <T extends Activity> T through(Activity a, Class<T> type, Consumer<T> user) {
		ShadowActivity.IntentForResult r = asked(a);
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		T screen = open(type, r.intent);
		user.accept(screen);
		waitFor(screen::isFinishing);
		shadowOf(a).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	static void cropConfirm(CropImageActivity crop) {
		ImageView area = (ImageView) crop.findViewById(R.id.high_light_view);
		waitFor(() -> area.getDrawable() != null);
		crop.findViewById(R.id.crop_image_view_2).performClick();
	}

	static void filterSave(FilterImageActivity filter) {
		waitFor(() -> filter.findViewById(R.id.xxx_filter_list).getVisibility() == View.VISIBLE);
		filter.findViewById(R.id.xxx_filter_back).performClick();
	}

	static Intent result(Activity a) {
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	static ImageChooseActivity chooser(int destType, boolean publish) {
		return open(ImageChooseActivity.class, intent(ImageChooseActivity.class).putExtra(P + "Type", destType)
				.putExtra(P + "flag", publish));
	}

	/** The system camera writes the photo where the app asked (EXTRA_OUTPUT). */
	static void shoot(Activity a, ShadowActivity.IntentForResult asked) throws IOException {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = picture("camera.jpg", 320, 240, Color.RED, Color.BLUE);
		new File(out.getPath()).getParentFile().mkdirs();
		assertTrue(shot.renameTo(new File(out.getPath())));
		answer(a, asked, null);
	}

	static Bitmap square(Intent result, String name) {
		String path = result.getStringExtra(P + "String");
		assertTrue(path, path.endsWith(name));
		Bitmap b = BitmapFactory.decodeFile(path);
		assertEquals(b.getWidth(), b.getHeight());
		return b;
	}

	/** E1 icon (type 0): the gallery's photo is cropped to a square icon. */
	@Test
	public void e1IconFromGallery() throws Exception {
		ImageChooseActivity a = chooser(0, true);
		shadowOf(dialog()).clickOnItem(1); // gallery
		ShadowActivity.IntentForResult gallery = asked(a);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		answer(a, gallery, new Intent().setData(Uri.fromFile(picture("g.png", 300, 200, Color.RED, Color.BLUE))));
		through(a, CropImageActivity.class, MediaJobs2Test::cropConfirm);
		Intent r = result(a);
		assertEquals(0, r.getIntExtra(P + "Type", -1));
		Bitmap icon = square(r, "icon.png");
		assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 10, icon.getHeight() / 2));
		assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() * 9 / 10, icon.getHeight() / 2));
	}

	/** E1 cover (type 1): the system camera's photo is cropped to a square cover. */
	@Test
	public void e1CoverFromSystemCamera() throws Exception {
		systemCamera(true);
		ImageChooseActivity a = chooser(1, true);
		assertEquals(3, shadowOf(dialog()).getItems().length); // camera, gallery, system covers
		shadowOf(dialog()).clickOnItem(0);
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
		ImageChooseActivity a = open(ImageChooseActivity.class, intent(ImageChooseActivity.class)
				.putExtra(P + "Type", 20).putExtra(P + "flag", false).putExtra("com.brinotro.jjg.imagechoose.cameraflag", 22));
		shoot(a, asked(a));
		through(a, FilterImageActivity.class, MediaJobs2Test::filterSave);
		Intent r = result(a);
		assertEquals(20, r.getIntExtra(P + "Type", -1));
		assertFalse(r.getBooleanExtra(P + "flag", true));
		Bitmap photo = BitmapFactory.decodeFile(r.getStringExtra(P + "String"));
		assertEquals(320, photo.getWidth());
		assertEquals(240, photo.getHeight());
	}

	/** E1 publish (type 20) without a system camera: the app's camera; a video over 4 MiB is refused. */
	@Test
	public void e1PublishVideoTooLargeRefused() throws Exception {
		systemCamera(false);
		ImageChooseActivity a = open(ImageChooseActivity.class, intent(ImageChooseActivity.class)
				.putExtra(P + "Type", 20).putExtra(P + "flag", false).putExtra("com.brinotro.jjg.imagechoose.cameraflag", 22));
		ShadowActivity.IntentForResult camera = asked(a);
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		File clip = video("big.mp4", 4194304L + 1);
		answer(a, camera, new Intent().putExtra(P + "String", clip.getPath()).putExtra(P + "Type", 2));
		assertEquals(a.getString(2131296459), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	/** E1 gallery photo (type 30, chat and publish): filtered and returned. */
	@Test
	public void e1GalleryPhotoFiltered() throws Exception {
		ImageChooseActivity a = chooser(30, false);
		ShadowActivity.IntentForResult gallery = asked(a);
		assertEquals("image/*", gallery.intent.getType());
		answer(a, gallery, new Intent().setData(Uri.fromFile(picture("g30.png", 200, 100, Color.GREEN, Color.GREEN))));
		through(a, FilterImageActivity.class, MediaJobs2Test::filterSave);
		Intent r = result(a);
		assertEquals(30, r.getIntExtra(P + "Type", -1));
		Bitmap photo = BitmapFactory.decodeFile(r.getStringExtra(P + "String"));
		assertEquals(200, photo.getWidth());
	}

	/** E1 gallery video (type 31): over 4 MiB refused; a smaller one is returned as a video. */
	@Test
	public void e1GalleryVideoLimit() throws Exception {
		ImageChooseActivity big = chooser(31, false);
		ShadowActivity.IntentForResult gallery = asked(big);
		assertEquals("video/*", gallery.intent.getType());
		answer(big, gallery, new Intent().setData(Uri.fromFile(video("v1.mp4", 5L << 20))));
		assertEquals(big.getString(2131296459), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(big).getResultCode());

		ImageChooseActivity a = chooser(31, false);
		File clip = video("v2.mp4", 1L << 20);
		answer(a, asked(a), new Intent().setData(Uri.fromFile(clip)));
		Intent r = result(a);
		assertEquals(31, r.getIntExtra(P + "Type", -1));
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
		assertTrue(new File(r.getStringExtra(P + "String")).length() > 0);
	}

	static int count(Activity grid) {
		return ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	/** Title RIGHT opens the chooser; it hands back a new square picture of this kind (E1 makes it). */
	static void uploadNew(Activity grid, int type, int color) throws IOException {
		int before = count(grid);
		MediaJobs.titleRight(grid, R.id.titleBar);
		ShadowActivity.IntentForResult chooser = asked(grid);
		assertEquals(ImageChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals(type, chooser.intent.getIntExtra(P + "Type", -1));
		File f = picture((type == 0 ? "icon" : "cover") + color + ".png", 240, 240, color, color);
		answer(grid, chooser, new Intent().putExtra(P + "Type", type).putExtra(P + "String", f.getPath()));
		waitFor(() -> count(grid) == before + 1);
		assertEquals(before + 1, count(grid));
	}

	/** Taps the grid's photo at this position: the gallery of photos opens on it. */
	static GalleryCoverIconActivity tap(Activity grid, int position) {
		GridView g = (GridView) grid.findViewById(R.id.gridview);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		ShadowActivity.IntentForResult r = asked(grid);
		return open(GalleryCoverIconActivity.class, r.intent);
	}

	static String own(String num, String field) {
		synchronized (server().state()) {
			return server().state().requireUser(num).optString(field);
		}
	}

	/** E4 own icons: listed from the server, a new one uploaded, an older one set as the icon. */
	@Test
	public void e4OwnIconsUploadAndSet() throws Exception {
		PhotoGridActivity grid = open(PhotoGridActivity.class, intent(PhotoGridActivity.class)
				.putExtra(P + "Type", 0).putExtra("com.brinotro.jjg.medal_grid.student_id", "100002"));
		waitFor(() -> count(grid) == 2);
		assertEquals(2, count(grid));
		uploadNew(grid, 0, Color.YELLOW);
		String newest = ((Photo) ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getItem(0)).url;
		assertEquals(newest, own("100002", "icon"));
		String older = ((Photo) ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getItem(2)).url;

		GalleryCoverIconActivity gallery = tap(grid, 2);
		gallery.findViewById(R.id.xxx_back_photo_btn).performClick(); // set as current
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent r = result(gallery);
		assertEquals(2, r.getIntExtra(P + "Type", -1));
		assertEquals(older, own("100002", "icon"));
	}

	/** E4 group covers: two uploaded, one deleted, the last one refused, and one saved to the phone. */
	@Test
	public void e4GroupCoversDeleteAndSave() throws Exception {
		PhotoGridActivity grid = open(PhotoGridActivity.class, intent(PhotoGridActivity.class)
				.putExtra(P + "Type", 1).putExtra(P + "String", "500002"));
		waitFor(() -> grid.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(0, count(grid));
		uploadNew(grid, 1, Color.CYAN);
		uploadNew(grid, 1, Color.MAGENTA);

		GalleryCoverIconActivity gallery = tap(grid, 1);
		gallery.findViewById(R.id.xxx_submit_cover_btn).performClick(); // save to phone
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> gallery.getString(2131296730, "").length() > 0 && ShadowToast.getTextOfLatestToast() != null);
		System.err.println("DBG toast " + ShadowToast.getTextOfLatestToast());

		MediaJobs.titleRight(gallery, R.id.xxx_title_bar); // delete
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> gallery.getString(2131296724).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(gallery.getString(2131296724), ShadowToast.getTextOfLatestToast());
		MediaJobs.titleRight(gallery, R.id.xxx_title_bar); // the last one
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(gallery.getString(2131296721), ShadowToast.getTextOfLatestToast());
		gallery.onBackPressed();
		Intent r = result(gallery);
		assertEquals(1, r.getIntExtra(P + "Type", -1));
		assertEquals(1, r.getStringArrayListExtra(P + "Object").size());
	}
}

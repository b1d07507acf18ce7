/*
 * Drives the media and web screens one at a time, with an API server started before each test and
 * stopped after it. Each test builds its input file or extras, opens one activity through open and
 * intent, and acts on its views with clicks, synthetic touch gestures or back presses. It waits on
 * the main looper where work finishes later, then reads the activity's result code and result
 * intent through Robolectric shadows. Results come back under keys starting with P, and saved
 * images are decoded again so their size and pixel colours can be checked. pinch, two and tapItem
 * build the multi-touch and strip-scrolling gestures that the crop and filter screens need.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.MediaJobs.P;
import static com.brinotro.jjg.parent.jobs.MediaJobs.dialog;
import static com.brinotro.jjg.parent.jobs.MediaJobs.next;
import static com.brinotro.jjg.parent.jobs.MediaJobs.nextFor;
import static com.brinotro.jjg.parent.jobs.MediaJobs.picture;
import static com.brinotro.jjg.parent.jobs.MediaJobs.screen;
import static com.brinotro.jjg.parent.jobs.MediaJobs.signIn;
import static com.brinotro.jjg.parent.jobs.MediaJobs.titleRight;
import static com.brinotro.jjg.parent.jobs.MediaJobs.video;
import static com.brinotro.jjg.parent.jobs.MediaJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.activity.AfterCameraActivity;
import com.brinotro.jjg.parent.ui.activity.CropImageActivity;
import com.brinotro.jjg.parent.ui.activity.FilterImageActivity;
import com.brinotro.jjg.parent.ui.activity.MultilineEditorActivity;
import com.brinotro.jjg.parent.ui.activity.ReadingWebViewActivity;
import com.brinotro.jjg.parent.ui.activity.SettingActivity;
import com.brinotro.jjg.parent.ui.activity.WebViewActivity;
import com.brinotro.jjg.parent.ui.widget.HorizontalListView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Media and web jobs E1-E13, each from its screen as a signed-in parent would do it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {
	/**
	 * Server for the current test. It is replaced in start and stopped in stop, so no test sees
	 * the requests or data of another.
	 */
	ApiServer server;

	@Before
	public void start() {
		// Started before every test, so sign-in, the reading page and the shared-photo check all
		// have a server to answer them.
		server = Host.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Runs the activity through create, start and resume with setup, so its views exist and its
	 * first layout is done before a test touches them.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * An explicit intent on the application context, so any screen can be opened without a calling
	 * activity.
	 */
	static Intent intent(Class<?> type) {
		return new Intent(JJGApp.appContext, type);
	}

	/** E2: a landscape photo is panned, zoomed, turned a quarter clockwise and saved as a square icon. */
	@Test
	public void e2CropSavesScreenWideSquare() throws Exception {
		// A 400x300 landscape photo. The final pixel checks read its left half as red and its
		// right half as blue.
		File photo = picture("crop.png", 400, 300, Color.RED, Color.BLUE);
		CropImageActivity a = open(CropImageActivity.class, intent(CropImageActivity.class)
				.putExtra("crop_type", 0).putExtra("image_path", photo.getPath()).putExtra("image_source", 22));
		// The highlight view both shows the image and receives the gestures, so all touches are
		// sent to it rather than to the crop frame.
		View area = a.findViewById(R.id.high_light_view);
		// The image is set after setup. Touches sent before its drawable exists would move
		// nothing.
		waitFor(() -> ((android.widget.ImageView) area).getDrawable() != null);
		// All three events share the down time t, which MotionEvent needs for them to count as one
		// gesture.
		long t = SystemClock.uptimeMillis();
		// pan right by 30 px: the release snaps the picture back to cover the square
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 300, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 300, 0));
		// The quarter turn clockwise is applied after the pan has snapped back.
		a.findViewById(R.id.ro_right).performClick();
		// turned, the picture fits inside the square; spreading two fingers 1.5x makes it cover it
		int side = a.getResources().getDisplayMetrics().widthPixels;
		// The vertical centre of the crop frame: half of the screen height left over once the
		// frame's layout height is taken away.
		int midY = (a.getResources().getDisplayMetrics().heightPixels
				- a.findViewById(R.id.crop_image_view).getLayoutParams().height) / 2;
		// Half-distances of 40 and then 60 give a 1.5x spread centred on the frame.
		pinch(area, side / 2, midY, 40, 60);
		// Saving finishes the activity later, so the test waits for isFinishing before it reads
		// the result.
		a.findViewById(R.id.crop_image_view_2).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// The image_source value passed in (22) must come back unchanged in the result.
		assertEquals(22, result.getIntExtra("image_source", -1));
		String path = result.getStringExtra(P + "String");
		assertTrue(path, path.endsWith("icon.png"));
		Bitmap icon = BitmapFactory.decodeFile(path);
		assertEquals(side, icon.getWidth());
		assertEquals(side, icon.getHeight());
		// turned clockwise, the red left half is now on top and the blue right half below
		assertEquals(Color.RED, icon.getPixel(side / 2, side / 10));
		assertEquals(Color.BLUE, icon.getPixel(side / 2, side - side / 10));
	}

	/** Two fingers around (x, y), from half-distance d0 to d1 apart, then lifted. */
	static void pinch(View v, float x, float y, float d0, float d1) {
		// One timestamp serves every event. The first finger goes down at x - d0, the second joins
		// so both sit symmetric around x, both spread to ±d1, the second lifts, and the first
		// lifts at x - d1, where it was left.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - d0, y, 0));
		// Pointer index 1 is shifted into the action's index bits, so the view knows that the
		// second pointer is the one going down. Without the shift the event would name pointer 0.
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d0));
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, x, y, d1));
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - d1, y, 0));
	}

	/**
	 * Builds a two-pointer event with ids 0 and 1 on row y, at x - d and x + d. For x=540 and d=60
	 * the fingers sit at 480 and 600.
	 */
	private static MotionEvent two(long t, int action, float x, float y, float d) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x - d : x + d;
			coords[i].y = y;
		}
		// Pressure and size are 1, and meta state, buttons, edge flags, device and source are 0.
		// Only the pointer positions and the action matter to the views here.
		return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	/** Taps the strip's item with this label, dragging the strip along until it shows. */
	static void tapItem(HorizontalListView strip, String label) {
		// Runs up to 12 rounds. Each round taps the centre of a fully visible child whose label
		// matches; failing that, it drags the strip 120 px left and looks again. A label still not
		// found after 12 drags raises AssertionError.
		for (int round = 0; round < 12; round++) {
			// Lets the layout and scrolling from the previous drag settle before children are
			// measured.
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			for (int i = 0; i < strip.getChildCount(); i++) {
				View child = strip.getChildAt(i);
				int[] at = new int[2];
				child.getLocationOnScreen(at);
				int[] list = new int[2];
				strip.getLocationOnScreen(list);
				android.widget.TextView text = (android.widget.TextView) child.findViewById(R.id.label);
				// Only a child lying wholly inside the strip's left and right edges is tapped. A
				// clipped child's centre could fall outside the strip, and the tap would miss.
				if (label.equals(text.getText().toString()) && at[0] >= list[0]
						&& at[0] + child.getWidth() <= list[0] + strip.getWidth()) {
					float x = at[0] + child.getWidth() / 2f;
					float y = at[1] + child.getHeight() / 2f;
					long t = SystemClock.uptimeMillis();
					strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
					strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
					// Gives the click and the filter work it starts time to run before the caller
					// inspects the preview.
					ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
					return;
				}
			}
			int[] list = new int[2];
			strip.getLocationOnScreen(list);
			float y = list[1] + strip.getHeight() / 2f;
			// The drag starts three quarters of the way across, so its 120 px leftward travel
			// (five moves of 24 px, 200 ms apart) stays inside the strip.
			float x = list[0] + strip.getWidth() * 0.75f;
			long t = SystemClock.uptimeMillis();
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int k = 1; k <= 5; k++) {
				strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * k, MotionEvent.ACTION_MOVE, x - 24 * k, y, 0));
			}
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x - 120, y, 0));
		}
		throw new AssertionError("no item " + label + " on the strip");
	}

	/** E3: every filter on the strip previews; turning and saving gives the filtered, turned photo. */
	@Test
	public void e3FilterRotateAndSave() throws Exception {
		// A 200x100 photo, wider than tall, so after one quarter turn the saved image must be
		// taller than wide.
		File photo = picture("filter.png", 200, 100, Color.rgb(200, 40, 40), Color.rgb(40, 40, 200));
		FilterImageActivity a = open(FilterImageActivity.class, intent(FilterImageActivity.class)
				.putExtra("image_path", photo.getPath()).putExtra("image_source", 21));
		HorizontalListView strip = (HorizontalListView) a.findViewById(R.id.xxx_filter_list);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		// Eleven entries in all; index 0 is never tapped, so only filters 1 to 10 are exercised
		// below.
		assertEquals(11, strip.getAdapter().getCount());
		android.widget.ImageView preview = (android.widget.ImageView) a.findViewById(R.id.xxx_filter_preview);
		com.brinotro.jjg.parent.ui.filter.FilterRegistry filters = new com.brinotro.jjg.parent.ui.filter.FilterRegistry();
		// Each filter must hand the preview a new bitmap object. Comparing references catches a
		// filter that failed and left the old preview in place, and the latest toast is put in the
		// failure message.
		for (int i = 1; i < 11; i++) {
			Bitmap before = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
			tapItem(strip, filters.getFilter(i).getLabel());
			waitFor(() -> ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() != before);
			assertFalse("filter " + i + " failed: " + ShadowToast.getTextOfLatestToast(),
					((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() == before);
		}
		Bitmap last = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
		// Ends on filter 9, so the saved file carries a colour result that is checked channel by
		// channel below.
		tapItem(strip, filters.getFilter(9).getLabel()); // solarize
		waitFor(() -> ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() != last);
		a.findViewById(R.id.xxx_filter_button_left).performClick(); // +90
		a.findViewById(R.id.xxx_filter_back).performClick(); // save
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(21, result.getIntExtra("image_source", -1));
		Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra(P + "String"));
		assertTrue(saved.getHeight() > saved.getWidth());
		// turned clockwise, the (solarized) red left half is on top
		int c = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4);
		// Red 200 becomes 255 - 200 = 55 and blue 40 is kept, as in MediaRulesTest's solarize
		// case. The tolerance of 10 allows for small colour shifts in the turned, saved file.
		assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 55) < 10 && Math.abs(Color.blue(c) - 40) < 10);
	}

	/** E3: a photo shared from another app opens the filter screen, only for a signed-in user. */
	@Test
	public void e3SharedPhotoNeedsAccount() throws Exception {
		// A small plain green image, since only its arrival matters here, not its pixels.
		File photo = picture("shared.png", 120, 80, Color.GREEN, Color.GREEN);
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		// Resolves the share intent as the system would. This checks that the manifest sends image
		// shares to the filter screen and exports it.
		ActivityInfo target = JJGApp.appContext.getPackageManager()
				.resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
		assertEquals(FilterImageActivity.class.getName(), target.name);
		assertTrue(target.exported);
		// Naming the component makes open build exactly the resolved activity, with the share's
		// stream extra kept.
		share.setClassName(target.packageName, target.name);
		FilterImageActivity out = open(FilterImageActivity.class, share);
		// Without an account the screen closes at once and shows the login-required toast.
		assertTrue(out.isFinishing());
		assertEquals(out.getString(R.string.action_login_required), ShadowToast.getTextOfLatestToast());
		signIn("100002", "liumin2024");
		FilterImageActivity in = open(FilterImageActivity.class, share);
		HorizontalListView strip = (HorizontalListView) in.findViewById(R.id.xxx_filter_list);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		assertFalse(in.isFinishing());
		// Once signed in, the shared image is written into the image cache's temp directory under
		// this name.
		assertTrue(new File(com.brinotro.jjg.parent.image.ImageCache.getTempDir(), "ApiMiddlePic.jpeg").exists());
	}

	/** E8: review of a captured photo: reshoot deletes it; done returns it; review mode deletes a video. */
	@Test
	public void e8AfterCameraReshootDoneReview() throws Exception {
		File photo = picture("shot.jpg", 160, 120, Color.GRAY, Color.GRAY);
		// Type 1 marks a photo. The same intent is reused for both the reshoot run and the done
		// run.
		Intent review = intent(AfterCameraActivity.class).putExtra(P + "Type", 1).putExtra(P + "String", photo.getPath());
		AfterCameraActivity reshoot = open(AfterCameraActivity.class, review);
		// a tap on a photo (no video) keeps the photo in view
		reshoot.onSingleTapUp(null);
		assertEquals(View.VISIBLE, reshoot.findViewById(R.id.coverImage).getVisibility());
		reshoot.findViewById(R.id.reshootBtn).performClick();
		assertTrue(reshoot.isFinishing());
		// Reshoot deletes the file it was given, so the done run has to recreate it first.
		assertFalse(photo.exists());

		photo = picture("shot.jpg", 160, 120, Color.GRAY, Color.GRAY);
		AfterCameraActivity done = open(AfterCameraActivity.class, review);
		done.findViewById(R.id.doneBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		assertEquals(photo.getPath(), shadowOf(done).getResultIntent().getStringExtra(P + "String"));
		assertEquals(1, shadowOf(done).getResultIntent().getIntExtra(P + "Type", 0));
		// Done returns the same path and type with RESULT_OK and leaves the file in place.
		assertTrue(photo.exists());

		// A 2048-byte clip opened with type 2 and the flag set. That flag selects the review mode,
		// whose button deletes the clip and reports the flag back.
		File clip = video("clip.mp4", 2048);
		AfterCameraActivity again = open(AfterCameraActivity.class, intent(AfterCameraActivity.class)
				.putExtra(P + "Type", 2).putExtra(P + "String", clip.getPath()).putExtra(P + "flag", true));
		again.findViewById(R.id.reshootBtn1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertTrue(shadowOf(again).getResultIntent().getBooleanExtra(P + "flag", false));
		assertFalse(clip.exists());
	}

	/** E10: the reading page is loaded with the session cookie, and the stand-in serves it for that session. */
	@Test
	public void e10ReadingPageWithSession() throws Exception {
		// Signs in first, because the reading page's cookie carries the account token.
		signIn("100002", "liumin2024");
		ReadingWebViewActivity a = open(ReadingWebViewActivity.class, intent(ReadingWebViewActivity.class));
		WebView web = (WebView) a.findViewById(R.id.webview_reading);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/1/service/goto/126787"));
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		Account account = AccountDao.getCurrentAccount();
		// The cookie value is sessionid=, then the account number, a hyphen and the current token.
		assertEquals("sessionid=100002-" + account.token, headers.get("Cookie"));
		// the host's web view fetches the page
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + URI.create(url).getPath().substring(3)).openConnection();
		c.setRequestProperty("Cookie", headers.get("Cookie"));
		// A 200 answer whose body holds the signed-in parent's name shows that the server tied the
		// cookie to that session.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("刘敏"));
		}
	}

	/** E11: settings → help opens the bundled help page. */
	@Test
	public void e11HelpPageFromSettings() throws Exception {
		signIn("100002", "liumin2024");
		SettingActivity s = open(SettingActivity.class, intent(SettingActivity.class));
		// The help row starts another screen. Its intent must target the web view activity and is
		// then used to open it.
		s.findViewById(R.id.row_help).performClick();
		Intent help = next();
		assertEquals(WebViewActivity.class.getName(), screen(help));
		WebViewActivity w = open(WebViewActivity.class, help);
		String url = shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The help page comes from the bundled assets, under a file name kept in a string
		// resource. The asset itself must hold an HTML document.
		assertEquals("file:///android_asset/" + w.getString(R.string.html_help), url);
		try (InputStream in = w.getAssets().open(w.getString(R.string.html_help))) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
		}
	}

	/** E12: the editor caps the text, asks before dropping a change, and saves the edit. */
	@Test
	public void e12MultilineEditorLimitDiscardSave() {
		// Key prefix for the editor's extras. The title, the starting text and a 10-character cap
		// are passed under it.
		String x = "com.brinotro.xdddev.multiline_editor_activity.extras.";
		Intent i = intent(MultilineEditorActivity.class).putExtra(x + "title_text", "签名")
				.putExtra(x + "input_text", "原来的").putExtra(x + "text_max_length", 10);
		MultilineEditorActivity a = open(MultilineEditorActivity.class, i);
		EditText editor = (EditText) a.findViewById(R.id.text_editor);
		assertEquals("原来的", editor.getText().toString());
		// Twelve characters are typed; the cap keeps the first ten and shows the toast whose text
		// the resource id below names.
		editor.setText("一二三四五六七八九十十一");
		assertEquals("一二三四五六七八九十", editor.getText().toString());
		assertEquals(a.getString(2131296413), ShadowToast.getTextOfLatestToast());
		// Back with an unsaved change raises a confirm dialog. Its negative button keeps the
		// screen open with the edit intact.
		a.onBackPressed();
		AlertDialog d = dialog();
		assertEquals(a.getString(R.string.note_exit), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(a.isFinishing());
		// The title bar's right action saves, returning RESULT_OK with the capped text under P +
		// "String".
		titleRight(a, R.id.actionBar);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("一二三四五六七八九十", shadowOf(a).getResultIntent().getStringExtra(P + "String"));
	}
}

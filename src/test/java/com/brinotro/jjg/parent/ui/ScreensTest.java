package com.brinotro.jjg.parent.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ApiServer;

/**
 * Every activity of the manifest opens, signed in, with the extras its callers give, laid out at the
 * default screen so that what it shows can be tapped.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> activities() throws Exception {
		List<Object[]> list = new ArrayList<>();
		// The path is relative to the working directory, so the test has to run from the module
		// folder.
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
		// Only relative names written straight after "<activity " are found:
		// android:name=".ui.RootActivity" gives the group "ui.RootActivity", while a fully
		// qualified name or one after another attribute is not picked up.
		Matcher m = Pattern.compile("<activity android:name=\"\\.([\\w.]+)\"").matcher(manifest);
		while (m.find()) {
			// Keeps the part after the last dot, so "ui.RootActivity" becomes "RootActivity", the
			// run's label and what the filter sees.
			String name = m.group(1).substring(m.group(1).lastIndexOf('.') + 1);
			// String.matches needs the whole name to match: -Dscreens=Chat.* keeps ChatActivity
			// and ChatSettingActivity, while plain Chat keeps only a class named Chat; unset, ".*"
			// keeps all.
			if (name.matches(System.getProperty("screens", ".*"))) {
				// The full class name is the package prefix plus the relative name, e.g.
				// com.brinotro.jjg.parent.ui.RootActivity.
				list.add(new Object[] { name, "com.brinotro.jjg.parent." + m.group(1) });
			}
		}
		return list;
	}

	private final String activityClass;
	private ApiServer server;

	/**
	 * name fills only the {0} of the run's label; the class name is what the test uses.
	 */
	public ScreensTest(String name, String activityClass) {
		this.activityClass = activityClass;
	}

	@Before
	public void signIn() {
		// Started before any request so that the sign-in and profile requests below reach it;
		// stop() releases it after each parameter.
		server = Host.start();
		// Account 100002 is signed in and its profile fetched before each screen is built.
		SignRequest.signIn("100002", "liumin2024").execute(null);
		ProfileRequest.fetch().execute(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void opens() throws Exception {
		Intent intent = new Intent(JJGApp.appContext, Class.forName(activityClass));
		// Extras may also store entities, so it runs before the activity is built and not after.
		Extras.put(intent);
		ActivityController<? extends Activity> screen = Robolectric
				.buildActivity(Class.forName(activityClass).asSubclass(Activity.class), intent).setup().visible();
		// Two seconds of main-looper time let delayed posts and task callbacks run before the
		// layout is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// A screen that finished itself while opening has no layout worth checking, so for it only
		// the opening is tested.
		if (!screen.get().isFinishing()) {
			checkLayout(screen.get().getWindow().getDecorView());
		}
		// leaving the screen stops the tasks it started, so none finishes into the next test
		screen.pause().stop().destroy();
	}

	/**
	 * At the default screen the title bar is on top of the content with its title clear of its left
	 * and right zones, and every shown view with a click listener, and every shown text field, lies
	 * inside the window. What a scroll container holds may lie beyond it; only the visible page of a
	 * pager counts.
	 */
	static void checkLayout(View decor) {
		// Faults are gathered over the whole tree and thrown together, so one failure lists every
		// misplaced view.
		List<String> faults = new ArrayList<>();
		View content = decor.findViewById(android.R.id.content);
		// The window is the decor view's own size at 0,0, the same frame getLocationInWindow
		// reports in.
		Rect window = new Rect(0, 0, decor.getWidth(), decor.getHeight());
		check(decor, content, window, faults);
		if (!faults.isEmpty()) {
			throw new AssertionError("outside the window or misplaced: " + faults);
		}
	}

	private static void check(View view, View content, Rect window, List<String> faults) {
		// isShown also checks the ancestors, so a hidden view is skipped together with its whole
		// subtree.
		if (!view.isShown()) {
			return;
		}
		// Both tops are window y values: a bar at 75 over content starting at 75 passes, while a
		// bar drawn lower inside the content, say at 120, is reported.
		if (view instanceof TitleActionBar && top(view) != top(content)) {
			faults.add("title bar " + name(view) + " at " + top(view) + ", content at " + top(content));
		}
		if (view instanceof TitleActionBar) {
			// its zones: left, right, then the middle title, which keeps clear of the other two
			ViewGroup bar = (ViewGroup) view;
			View middle = bar.getChildAt(2);
			for (int i = 0; i < 2; i++) {
				View side = bar.getChildAt(i);
				// Spans are in the bar's own coordinates and overlap when each starts before the
				// other ends: a title 100..500 and a left zone 0..120 overlap since 100 < 120 and
				// 0 < 500; a hidden or zero-width zone is skipped.
				if (middle.isShown() && side.isShown() && middle.getWidth() > 0 && side.getWidth() > 0
						&& middle.getLeft() < side.getRight() && side.getLeft() < middle.getRight()) {
					faults.add("title of " + name(view) + " over its " + (i == 0 ? "left" : "right") + " zone");
				}
			}
		}
		// Only views with a click listener and text fields have to fit; other views may reach past
		// the window.
		if (view.hasOnClickListeners() || view instanceof EditText) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// Window position plus the view's own size: a 200x80 view at (40, 1900) in a 1080x1920
			// window ends at 1980 and is reported.
			Rect r = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			// An empty rectangle counts as a fault too, since a view of size 0 cannot be tapped.
			if (r.isEmpty() || !window.contains(r)) {
				faults.add(name(view) + " " + r.toShortString());
			}
		}
		// Scroll containers and adapter views were checked themselves above, but their children
		// are not visited since they may lie beyond the window; leaves stop here as well.
		if (view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AdapterView
				|| !(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// In a ViewPager only the child whose left edge equals the scroll offset, the page on
			// screen, is visited: with pages 1080 wide and scrollX 1080 only the child at 1080 is
			// checked; other groups visit every child.
			if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
				check(child, content, window, faults);
			}
		}
	}

	private static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Only the y coordinate is needed, for the title-bar check.
		return at[1];
	}

	private static String name(View view) {
		// Stays empty when the lookup fails, giving names such as TextView#.
		String id = "";
		try {
			id = view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			// no id, or one made in code
		}
		return view.getClass().getSimpleName() + "#" + id;
	}

	/** The extras each screen's callers give it. */
	static final class Extras {
		static void put(Intent intent) {
			// The short class name can keep a package part, as in ".ui.RootActivity", so only what
			// follows the last dot is switched on.
			String name = intent.getComponent().getShortClassName();
			name = name.substring(name.lastIndexOf('.') + 1);
			// A screen not listed here falls to default and gets no extras and nothing stored.
			switch (name) {
			case "PublishMessageActivity":
				// The group is stored as well as named, so a screen that loads 500001 from storage
				// finds it.
				storedGroup("500001");
				intent.putExtra("grp_num", "500001");
				break;
			case "StreamingMediaPlayActivity":
				// As MediaClickListener gives it; the seed holds no video, so a stored picture stands in.
				intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url",
						JJGApp.apiUrl.replace("/1/", "/2/") + "f/ns/cover-1");
				intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url",
						JJGApp.apiUrl.replace("/1/", "/2/") + "f/ns/cover-1/i");
				intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", false);
				intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", false);
				intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
				break;
			case "VideoPlayActivity":
				// No caller in the code: the extras the screen reads.
				intent.putExtra("com.brinotro.jjg.parent.String", JJGApp.apiUrl.replace("/1/", "/2/") + "f/ns/cover-1");
				intent.putExtra("preview_pic", JJGApp.apiUrl.replace("/1/", "/2/") + "f/ns/cover-1/i");
				intent.putExtra("direct_play", false);
				intent.putExtra("com.brinotro.jjg.parent.flag", false);
				break;
			case "MultilineEditorActivity":
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.title_text",
						JJGApp.appContext.getString(com.brinotro.jjg.parent.R.string.n_edit_sign_title));
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.hint_text",
						JJGApp.appContext.getString(com.brinotro.jjg.parent.R.string.n_edit_signature));
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.input_text",
						com.brinotro.jjg.parent.dao.ProfileDao.getCurrentProfile().sig);
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", 30);
				break;
			case "InviteeActivity":
			case "InviteContactListActivity":
				storedGroup("500001");
				intent.putExtra("com.brinotro.jjg.parent.String", "500001");
				break;
			case "MemberManageActivity":
			case "WaitingActivity":
				// The group edit screen of a group she owns, with joiners waiting.
				storedGroup("500002");
				intent.putExtra("com.brinotro.jjg.parent.String", "500002");
				break;
			case "GroupMembersActivity":
			case "PublishMentionActivity":
				storedGroup("500001");
				intent.putExtra("com.brinotro.jjg.medal_grid.student_id", "500001");
				break;
			case "UserProfileActivity":
				// A member of a chat the sessions page stored.
				com.brinotro.jjg.parent.request.ChatRequest.getChat("ch1001").execute(null);
				intent.putExtra("com.brinotro.jjg.parent.String", "200001");
				break;
			case "VisitorActivity":
				storedGroup("500001");
				storedMessage("m1001");
				intent.putExtra("com.brinotro.jjg.parent.String", "m1001");
				break;
			case "JmessageDetailsActivity":
				// The callers (timeline, activities) open a message they hold.
				storedGroup("500001");
				storedMessage("m1001");
				intent.putExtra("com.brinotro.jjg.parent.String", "m1001");
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				break;
			case "ChartLineActivity":
				intent.putExtra("com.brinotro.jjg.parent.String", "t1001");
				intent.putExtra("com.brinotro.jjg.medal_grid.student_id", "300002");
				intent.putExtra("com.brinotro.jjg.medal_grid.class_user_id", "c1");
				intent.putExtra("com.brinotro.jjg.parent.Type", "数学");
				intent.putExtra("com.brinotro.jjg.parent.Int", 100f);
				intent.putExtra("com.brinotro.jjg.search_exam", false);
				break;
			case "ChartPieActivity":
				// The class comes from the class sync (s/me/class).
				com.brinotro.jjg.parent.request.ClassInfoRequest.forVersion(-1).execute(null);
				intent.putExtra("com.brinotro.jjg.parent.String", "t1001");
				intent.putExtra("com.brinotro.jjg.medal_grid.class_user_id", "c1");
				intent.putExtra("com.brinotro.jjg.parent.Type", "数学");
				intent.putExtra("com.brinotro.jjg.parent.Int", 100f);
				intent.putExtra("com.brinotro.jjg.search_exam", false);
				break;
			case "CameraActivity":
				// As ImageChooseActivity gives it when no camera app answers: photos and videos.
				intent.putExtra("com.brinotro.jjg.parent.flag", 8);
				break;
			case "ChatSettingActivity":
				intent.putExtra("com.brinotro.jjg.parent.String", "200001");
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				intent.putExtra("com.brinotro.jjg.jia.jjgteam", false);
				break;
			case "ChatActivity":
				// The sessions page opens a chat it has stored.
				com.brinotro.jjg.parent.request.ChatRequest.getChat("ch1001").execute(null);
				intent.putExtra("com.brinotro.jjg.parent.String", "ch1001");
				intent.putExtra("com.brinotro.jjg.parent.flag", false);
				break;
			case "ContactSelectActivity":
				intent.putExtra("com.brinotro.jjg.parent.flag", 1);
				break;
			case "CropImageActivity":
				intent.putExtra("crop_type", 0);
				// An image from the source tree, given by absolute path so the screen can open the
				// file directly.
				intent.putExtra("image_path", new java.io.File("src/main/res/drawable/crop_image_icon.png").getAbsolutePath());
				intent.putExtra("image_source", 21);
				break;
			case "FilterImageActivity":
				intent.putExtra("image_path", new java.io.File("src/main/res/drawable/crop_image_icon.png").getAbsolutePath());
				intent.putExtra("image_source", 21);
				break;
			case "GroupEditActivity":
			case "GroupTimelineActivity":
				// The group read back from storage is passed whole, not by its number.
				intent.putExtra("com.brinotro.jjg.parent.Object", storedGroup("500001"));
				break;
			case "GroupProfileActivity":
				intent.putExtra("com.brinotro.jjg.parent.Object", storedGroup("500001"));
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				break;
			case "AccountManageActivity":
				// From the settings, under their title.
				intent.putExtra("com.brinotro.jjg.parent.title",
						JJGApp.appContext.getString(com.brinotro.jjg.parent.R.string.setting_text_7));
				break;
			case "SecurityActivity":
				// The sign-in's forgotten password, with the account typed there.
				intent.putExtra("com.brinotro.jjg.parent.Type", 3);
				intent.putExtra("com.brinotro.jjg.parent.flag", 5);
				intent.putExtra("com.brinotro.jjg.parent.Object", "100002");
				break;
			case "SecurityBindActivity":
				// The safety screen's mobile row, under its title.
				intent.putExtra("com.brinotro.jjg.parent.Type", 2);
				intent.putExtra("com.brinotro.jjg.parent.title",
						JJGApp.appContext.getString(com.brinotro.jjg.parent.R.string.setting_text_3));
				break;
			case "PhotoGridActivity":
				// GroupEditActivity.pickImage for the cover, under the group's name.
				intent.putExtra("com.brinotro.jjg.parent.Type", 1);
				intent.putExtra("com.brinotro.jjg.parent.String", "500001");
				// This works because 500001 is in the seed; storedGroup gives null for a number
				// that is not.
				intent.putExtra("com.brinotro.jjg.parent.title", storedGroup("500001").getDisplayName());
				break;
			case "GalleryCoverIconActivity":
				// A tap on the second of the group's covers in the photo grid.
				String files = JJGApp.apiUrl.replace("/1/", "/2/") + "f/ns/";
				intent.putExtra("com.brinotro.jjg.parent.String", files + "cover-1");
				intent.putExtra("com.brinotro.jjg.parent.Type", 5);
				intent.putExtra("com.brinotro.jjg.medal_grid.student_id", "500001");
				intent.putExtra("com.brinotro.jjg.photo_grid.is_group", true);
				// Index 1 selects the second entry of the parallel lists below, cover-1, the same
				// URL as the String extra; the three lists hold one entry per photo.
				intent.putExtra("com.brinotro.jjg.photo_grid.index", 1);
				intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_url_list",
						new ArrayList<>(java.util.Arrays.asList(files + "cover-2", files + "cover-1")));
				intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_id_list",
						new ArrayList<>(java.util.Arrays.asList("ph201", "ph202")));
				intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_createAt_list",
						new ArrayList<>(java.util.Arrays.asList("1725235200000", "1725321600000")));
				intent.putExtra("com.brinotro.jjg.parent.title",
						JJGApp.appContext.getString(com.brinotro.jjg.parent.R.string.photo_type_cover));
				break;
			case "PhotoViewActivity":
				// The publish screen's preview of the attached photo.
				intent.putExtra("com.brinotro.jjg.parent.String",
						new java.io.File("src/main/res/drawable/crop_image_icon.png").getAbsolutePath());
				intent.putExtra("com.brinotro.jjg.parent.Type", 2);
				break;
			case "AfterCameraActivity":
				// The publish screen's review of the attached video.
				intent.putExtra("com.brinotro.jjg.parent.Type", 2);
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				intent.putExtra("com.brinotro.jjg.parent.String",
						new java.io.File(JJGApp.appContext.getCacheDir(), "clip.mp4").getAbsolutePath());
				break;
			case "HomeworkDetailActivity":
				// A row of the homework list, which stores what it shows.
				com.brinotro.jjg.parent.request.ClassInfoRequest.forVersion(-1).execute(null);
				com.brinotro.jjg.parent.request.HomeworkRequest.byId("hw2001").execute(null);
				intent.putExtra("com.brinotro.jjg.parent.String", "hw2001");
				break;
			case "StudentMarkInfoActivity":
				// A row of the exam list, which stores what it shows.
				com.brinotro.jjg.parent.request.TestRequest.byUserSince("300002", null).execute(null);
				intent.putExtra("com.brinotro.jjg.parent.String", "t3001");
				break;
			default:
				break;
			}
		}

		/**
		 * The callers pass a group stored by the group sync. The stand-in serves no group endpoint
		 * yet, so the seed's group is parsed and stored as that sync would.
		 */
		static com.brinotro.jjg.parent.entity.Jmessage storedMessage(String id) {
			try {
				// The seed is read again on every call, from the stubs folder relative to the
				// working directory.
				org.json.JSONArray messages = new org.json.JSONObject(new String(
						Files.readAllBytes(Paths.get("stubs/standin/server/seed.json")), "UTF-8"))
						.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					if (id.equals(messages.getJSONObject(i).optString("id"))) {
						// Inserted only when absent, so calling again for the same id adds no
						// second row; the stored row is returned either way.
						if (com.brinotro.jjg.parent.dao.JmessageDao.findById(id) == null) {
							com.brinotro.jjg.parent.dao.EntityDao.insert(
									com.brinotro.jjg.parent.request.JsonParser.parseMessage(messages.getJSONObject(i)));
						}
						return com.brinotro.jjg.parent.dao.JmessageDao.findById(id);
					}
				}
			} catch (Exception e) {
				// Any read, parse or storage failure fails the test instead of opening the screen
				// without its data.
				throw new RuntimeException(e);
			}
			// An id missing from the seed gives null, and the intent then names a message nothing
			// stored.
			return null;
		}

		/**
		 * Parses the seed group with this num, marks it STATUS_IN_GROUP and hands it to
		 * saveIfChanged, then returns the row storage holds; a num missing from the seed gives
		 * null.
		 */
		static com.brinotro.jjg.parent.entity.Jgroup storedGroup(String num) {
			try {
				org.json.JSONArray groups = new org.json.JSONObject(new String(
						Files.readAllBytes(Paths.get("stubs/standin/server/seed.json")), "UTF-8"))
						.getJSONArray("groups");
				for (int i = 0; i < groups.length(); i++) {
					if (num.equals(groups.getJSONObject(i).optString("num"))) {
						com.brinotro.jjg.parent.entity.Jgroup group = com.brinotro.jjg.parent.request.JsonParser
								.parseGroup(groups.getJSONObject(i));
						group.status = com.brinotro.jjg.parent.entity.Jgroup.STATUS_IN_GROUP;
						com.brinotro.jjg.parent.dao.JgroupDao.saveIfChanged(group);
						// Read back by num instead of returning the parsed object, so callers get
						// what storage holds.
						return com.brinotro.jjg.parent.dao.JgroupDao.findByNum(num);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return null;
		}
	}
}

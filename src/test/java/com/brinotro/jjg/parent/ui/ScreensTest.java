package com.brinotro.jjg.parent.ui;

import android.app.Activity;
import android.content.Intent;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;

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
import org.robolectric.shadows.ShadowLooper;

import standin.server.ApiServer;

/** Every activity of the manifest opens, signed in, with the extras its callers give. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> activities() throws Exception {
		List<Object[]> list = new ArrayList<>();
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
		Matcher m = Pattern.compile("<activity android:name=\"\\.([\\w.]+)\"").matcher(manifest);
		while (m.find()) {
			String name = m.group(1).substring(m.group(1).lastIndexOf('.') + 1);
			if (name.matches(System.getProperty("screens", ".*"))) {
				list.add(new Object[] { name, "com.brinotro.jjg.parent." + m.group(1) });
			}
		}
		return list;
	}

	private final String activityClass;
	private ApiServer server;

	public ScreensTest(String name, String activityClass) {
		this.activityClass = activityClass;
	}

	@Before
	public void signIn() {
		server = Host.start();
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
		Extras.put(intent);
		ActivityController<? extends Activity> screen = Robolectric
				.buildActivity(Class.forName(activityClass).asSubclass(Activity.class), intent).setup().visible();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// leaving the screen stops the tasks it started, so none finishes into the next test
		screen.pause().stop().destroy();
	}

	/** The extras each screen's callers give it. */
	static final class Extras {
		static void put(Intent intent) {
			String name = intent.getComponent().getShortClassName();
			name = name.substring(name.lastIndexOf('.') + 1);
			switch (name) {
			case "PublishMessageActivity":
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
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.title_text", "Signature");
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.hint_text", "Signature");
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.input_text",
						com.brinotro.jjg.parent.dao.ProfileDao.getCurrentProfile().sig);
				intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", 30);
				break;
			case "InviteeActivity":
			case "InviteContactListActivity":
				storedGroup("500001");
				intent.putExtra("com.brinotro.jjg.parent.String", "500001");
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
			case "ChatSettingActivity":
				intent.putExtra("com.brinotro.jjg.parent.String", "200001");
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				intent.putExtra("com.brinotro.jjg.jia.jjgteam", false);
				break;
			case "ContactSelectActivity":
				intent.putExtra("com.brinotro.jjg.parent.flag", 1);
				break;
			case "CropImageActivity":
				intent.putExtra("crop_type", 0);
				intent.putExtra("image_path", new java.io.File("src/main/res/drawable/crop_image_image.png").getAbsolutePath());
				intent.putExtra("image_source", 21);
				break;
			case "FilterImageActivity":
				intent.putExtra("image_path", new java.io.File("src/main/res/drawable/crop_image_image.png").getAbsolutePath());
				intent.putExtra("image_source", 21);
				break;
			case "GroupEditActivity":
			case "GroupTimelineActivity":
				intent.putExtra("com.brinotro.jjg.parent.Object", storedGroup("500001"));
				break;
			case "GroupProfileActivity":
				intent.putExtra("com.brinotro.jjg.parent.Object", storedGroup("500001"));
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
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
				org.json.JSONArray messages = new org.json.JSONObject(new String(
						Files.readAllBytes(Paths.get("stubs/standin/server/seed.json")), "UTF-8"))
						.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					if (id.equals(messages.getJSONObject(i).optString("id"))) {
						if (com.brinotro.jjg.parent.dao.JmessageDao.findById(id) == null) {
							com.brinotro.jjg.parent.dao.EntityDao.insert(
									com.brinotro.jjg.parent.request.JsonParser.parseMessage(messages.getJSONObject(i)));
						}
						return com.brinotro.jjg.parent.dao.JmessageDao.findById(id);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return null;
		}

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

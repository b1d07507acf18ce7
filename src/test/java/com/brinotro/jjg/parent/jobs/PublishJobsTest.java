/*
 * Publishes messages from the compose screen and follows each draft into the background publisher.
 * Each test then checks what lands in the local message store, in the group's combined store and
 * on the server. Before each test the server is started, the parent is signed in, the groups are
 * fetched, and the position is fixed through two system properties with the phone's own providers
 * turned off. After each test, a service the test started is destroyed and its publisher thread
 * joined, so late status broadcasts cannot reach the next test. Tests compose with compose,
 * publish with send, pass child screens' results back with answer and collect broadcasts with
 * listen; the last block checks how the publisher reacts to each error answer.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.TimelineSteps.follow;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.followShown;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.signIn;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.tapRow;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.PointsOfInterest;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.activity.ImageChooseActivity;
import com.brinotro.jjg.parent.ui.activity.PlaceActivity;
import com.brinotro.jjg.parent.ui.activity.PublishMentionActivity;
import com.brinotro.jjg.parent.ui.activity.PublishMessageActivity;
import com.brinotro.jjg.parent.ui.activity.PublishPlaceActivity;
import com.brinotro.jjg.parent.ui.activity.PublishProgressActivity;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * T7–T12 and the publisher's rules: publishing signed in as 刘敏 (100002) to 周末足球群 500002 (hers,
 * 23 members, admin 赵静 100003) and 亲子阅读群 500003 (owner 赵静); the location stand-in stands at
 * 杭州市实验小学 (30.279, 120.145).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
	/**
	 * Prefix of the app's intent extra keys; the suffixes Type, String, flag and Object are
	 * appended to it.
	 */
	private static final String P = "com.brinotro.jjg.parent.";

	private ApiServer server;

	/** The background service a test started (its publisher thread is stopped after the test). */
	private ServiceController<BackgroundService> bg;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server, so groups, members and messages start from the same
		// seeded state.
		server = Host.start();
		signIn("100002", "liumin2024");
		GroupRequest.listGroups().execute(null); // what the groups page stores
		// Both properties are cleared again in stop, so no later test inherits this position.
		System.setProperty("baidu.location.latitude", "30.2790");
		System.setProperty("baidu.location.longitude", "120.1450");
		LocationManager lm = (LocationManager) JJGApp.appContext.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false); // the phone's own positioning off:
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false); // the position comes from the Baidu SDK
	}

	@After
	public void stop() throws InterruptedException {
		if (bg != null) {
			// The thread is read from the service before destroy, so it can still be joined
			// afterwards.
			Thread publisher = (Thread) ReflectionHelpers.getField(bg.get(), "publishThread");
			bg.destroy(); // the service's onDestroy interrupts its publish thread
			// Waits at most 3 s. A thread still running after that is left alone, and its late
			// status-3 report is why t8BackgroundPublishing filters out statuses with no message
			// id.
			publisher.join(3000); // which reports its end (status 3) before the next test listens
		}
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		server.stop();
	}

	/** The publish screen the timeline's bottom bar opens for the group. */
	private static PublishMessageActivity compose(String group) {
		// grp_num picks the group the screen publishes to.
		Intent i = new Intent(JJGApp.appContext, PublishMessageActivity.class);
		i.putExtra("grp_num", group);
		return Robolectric.buildActivity(PublishMessageActivity.class, i).setup().get();
	}

	/** The title bar's right zone: publish. */
	private static void send(PublishMessageActivity pm) throws InterruptedException {
		((ViewGroup) pm.findViewById(R.id.title_panel)).getChildAt(1).performClick();
		// Publishing finishes the screen. Returning only once it is finishing lets the caller read
		// the result and the service start.
		waitFor(pm::isFinishing);
	}

	/** What the screen the activity opened for a result gives back to it. */
	private static void answer(Activity from, Activity child) {
		// Takes the pending start-for-result and checks that it targets the child's class. The
		// child's result code and intent are then delivered to the caller's onActivityResult.
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(child.getClass().getName(), asked.getComponent().getClassName());
		shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static List<Jmessage> drafts() {
		// Drafts waiting to be published are read back as the store's system messages.
		return JmessageDao.findSystemMessages();
	}

	/** The places the place picker lists, by name. */
	private static List<String> places(PublishPlaceActivity place) {
		ListView list = (ListView) place.findViewById(R.id.lsv_place);
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			// Header, footer and other non-place rows are skipped, so only named places are
			// returned.
			if (list.getItemAtPosition(p) instanceof PointsOfInterest) {
				out.add(((PointsOfInterest) list.getItemAtPosition(p)).name);
			}
		}
		return out;
	}

	private static PublishPlaceActivity openPlaces(PublishMessageActivity pm) throws InterruptedException {
		pm.findViewById(R.id.publish_message_location_overlay).performClick();
		// peek leaves the request queued, so a later answer call can still take it.
		Intent asked = shadowOf(pm).peekNextStartedActivityForResult().intent;
		PublishPlaceActivity place = Robolectric.buildActivity(PublishPlaceActivity.class, asked).setup().get();
		// Places arrive from an asynchronous search, so the list stays empty until the first
		// results come in.
		waitFor(() -> !places(place).isEmpty());
		return place;
	}

	/**
	 * T7: text, a photo from the chooser, 赵静 mentioned and the place nearest the phone → one draft
	 * of type 2 with all of it, in the group's store, and a start of the service of type 2.
	 */
	@Test
	public void t7PublishSavesADraftForTheBackground() throws Exception {
		PublishMessageActivity pm = compose("500002");
		((EditText) pm.findViewById(R.id.publish_message_edit)).setText("周六球场见");

		pm.findViewById(R.id.publish_message_record_pic_button).performClick();
		// Tapping the photo button asks the chooser, with type 30 for a photo.
		Intent chooser = shadowOf(pm).getNextStartedActivityForResult().intent;
		assertEquals(ImageChooseActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(30, chooser.getIntExtra(P + "Type", 0));
		File photo = MediaJobs.picture("ball.png", 200, 100, Color.RED, Color.BLUE);
		// The result a photo pick gives: type 30, the file path, and the flag false because it is
		// not a video.
		shadowOf(pm).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(P + "Type", 30)
				.putExtra(P + "String", photo.getPath()).putExtra(P + "flag", false)); // what the chooser returns

		pm.findViewById(R.id.publish_message_record_at_button).performClick();
		PublishMentionActivity mention = Robolectric.buildActivity(PublishMentionActivity.class,
				shadowOf(pm).peekNextStartedActivityForResult().intent).setup().get();
		ListView members = (ListView) mention.findViewById(R.id.list);
		// Row 0 holds no member, so the test waits until row 1 has been filled with one.
		waitFor(() -> members.getItemAtPosition(1) instanceof User);
		tapRow(members, 1); // 赵静, the group's admin
		mention.findViewById(R.id.btn_done).performClick();
		answer(pm, mention);

		PublishPlaceActivity place = openPlaces(pm);
		// Row 0 is the place nearest the fixed position.
		tapRow((ListView) place.findViewById(R.id.lsv_place), 0);
		answer(pm, place);

		send(pm);
		assertEquals(Activity.RESULT_OK, shadowOf(pm).getResultCode());
		// Publishing starts the background service with type 2.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra(P + "Type", 0));
		assertEquals(1, drafts().size());
		Jmessage d = drafts().get(0);
		// All fields are joined into one string, so a single assert shows every difference.
		// Longitude is written before latitude, and the mentions hold the picked member's number.
		assertEquals("2|周六球场见|" + photo.getPath() + "|200x100|[100003]|杭州市实验小学|120.145|30.279|500002",
				d.type + "|" + d.text + "|" + d.pictureUrl + "|" + d.picWidth + "x" + d.picHeight + "|" + d.mentions + "|"
						+ d.atName + "|" + d.longtitude + "|" + d.latitude + "|" + d.groupNum);
		// The draft's row key in the group store is built from its userTime in milliseconds and
		// its id.
		assertTrue(CombinStoreManager.openStore("500002").containsCombin(
				MessageUtil.buildCombinIdWithSuffix(d.userTime.getTimeInMillis(), d.id)));
	}

	/** Broadcasts of the given action, kept in order. */
	private static List<Intent> listen(String action) {
		List<Intent> got = new ArrayList<Intent>();
		// The receiver is registered on the application context. Broadcasts are appended as the
		// main looper delivers them, so the returned list grows while the test waits.
		JJGApp.appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		}, new IntentFilter(action));
		return got;
	}

	private JSONObject lastMessage() {
		// Locks the server's state object while the last entry of its message list is read.
		synchronized (server.state()) {
			return server.state().list("messages").optJSONObject(server.state().list("messages").length() - 1);
		}
	}

	/**
	 * T8: a held 2 s voice recording: the service's publisher uploads it to the file server, creates
	 * the message, reports started / progress / published, and the draft's row becomes the message.
	 */
	@Test
	public void t8BackgroundPublishing() throws Exception {
		// Fetched first because uploading a file needs the file server's address.
		new SignInRequest().execute(null); // the file server, as the main screen's onResume fetches it
		List<Intent> status = listen(BackgroundService.ACTION_PUBLISH_STATUS);
		List<Intent> replaced = listen(IntentActions.REPLACED_DRAFT_MSG);
		PublishMessageActivity pm = compose("500003");
		// Recording needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pm.findViewById(R.id.publish_message_input_voice_button).performClick();
		android.view.View record = pm.findViewById(R.id.publish_message_record_button);
		// Pressing the record button starts recording. The output path is then read from the
		// activity's recordPath field.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		File voice = new File((String) ReflectionHelpers.getField(pm, "recordPath"));
		voice.getParentFile().mkdirs();
		// Bytes built by amr(2) are written to the path the recorder was given.
		Files.write(voice.toPath(), amr(2)); // what the microphone records
		// The release comes only after the screen's counter reaches 2 s, so the recording is long
		// enough to be kept.
		waitFor(() -> (int) ReflectionHelpers.getField(pm, "recordTime") >= 2);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 0, 0, 0));
		// The recorder is stopped and released on release, after which the field is null.
		waitFor(() -> ReflectionHelpers.getField(pm, "recorder") == null);
		assertNull(ReflectionHelpers.getField(pm, "recorder")); // stopped, then released
		send(pm);
		// The single draft's id, which every later status broadcast must carry.
		String draft = drafts().get(0).id;

		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is run by hand: it is built from the start intent the screen queued, then
		// created and given one start command.
		bg = Robolectric.buildService(BackgroundService.class, start).create()
				.startCommand(0, 1);
		// progress (5) is relayed through the main thread with the id of the message then being sent,
		// so here it may come after the end (2), for no message
		waitFor(() -> !replaced.isEmpty() && statuses(status).containsAll(List.of(2, 5)));
		// The highest progress value, sent in the error-code extra of status 5, must reach 100.
		int progress = 0;
		for (Intent i : status) {
			if (i.getIntExtra(BackgroundService.EXTRA_STATUS, 0) == 5) {
				progress = Math.max(progress, i.getIntExtra(BackgroundService.EXTRA_ERROR_CODE, 0));
			}
		}
		assertEquals(100, progress);
		// a publisher thread an earlier test stopped may report its end (status 3) for no message
		status.removeIf(i -> i.getStringExtra(BackgroundService.EXTRA_MESSAGE_ID) == null);
		JSONObject m = lastMessage();
		// The server's last message must be type 3, 2 seconds long, and posted by account 100002.
		assertEquals("3|2|100002", m.optInt("type") + "|" + m.optInt("len") + "|" + m.optString("user"));
		assertTrue(drafts().isEmpty());
		String combin = replaced.get(0).getStringExtra(IntentActions.REPLACED_DRAFT_COMBIN_ID);
		// The replacement row's key ends in the server message's id. The old draft key must have
		// left the store.
		assertEquals(m.optString("id"), MessageUtil.extractIdSuffix(combin));
		assertTrue(CombinStoreManager.openStore("500003").containsCombin(combin));
		assertFalse(CombinStoreManager.openStore("500003").containsCombin(
				replaced.get(0).getStringExtra(IntentActions.REPLACED_DRAFT_OLD_COMBIN_ID)));
		for (Intent i : status) {
			assertEquals(draft, i.getStringExtra(BackgroundService.EXTRA_MESSAGE_ID));
		}
		// Leaving out progress, the statuses must be started (1), then published (2), in that
		// order.
		List<Integer> seen = new ArrayList<Integer>(statuses(status));
		seen.removeIf(i -> i == 5);
		assertEquals(List.of(1, 2), seen);
		// The sending notification is removed once publishing ends.
		assertTrue(shadowOf(PushJobsTest.manager()).getAllNotifications().isEmpty()); // "sending" gone
	}

	/**
	 * T8: a draft with a photo and one with a video, published in the background: each reaches the
	 * timeline with its file, the same bytes on the file server; the timeline's seeded m1002 stays.
	 */
	@Test
	public void t8PhotoAndVideoDrafts() throws Exception {
		new SignInRequest().execute(null);
		// Loads the timeline first, so the seeded message m1002 is in the local store before the
		// drafts are added.
		new GroupMessageRequest(0, 0, "500003").execute(null); // the timeline as loaded before
		List<Intent> replaced = listen(IntentActions.REPLACED_DRAFT_MSG);
		File photo = MediaJobs.picture("ball.png", 200, 100, Color.RED, Color.BLUE);
		File clip = MediaJobs.video("clip.mp4", 30000);
		for (File f : new File[] {photo, clip}) {
			PublishMessageActivity pm = compose("500003");
			pm.findViewById(R.id.publish_message_record_pic_button).performClick();
			shadowOf(pm).receiveResult(shadowOf(pm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra(P + "Type", f == clip ? 31 : 30).putExtra(P + "String", f.getPath()).putExtra(P + "flag", f == clip));
			send(pm);
			// Sleeping 5 ms gives the two drafts different creation times, and so different row
			// keys.
			Thread.sleep(5);
		}
		bg = Robolectric.buildService(BackgroundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		waitFor(() -> replaced.size() == 2);
		List<Integer> types = new ArrayList<Integer>();
		for (Intent r : replaced) {
			String combin = r.getStringExtra(IntentActions.REPLACED_DRAFT_COMBIN_ID);
			assertTrue(CombinStoreManager.openStore("500003").containsCombin(combin));
			Jmessage m = JmessageDao.findById(MessageUtil.extractIdSuffix(combin));
			types.add(m.type);
			try (java.io.InputStream in = new URL(m.img).openStream()) {
				// A type-4 message must serve the clip's bytes and any other message the photo's,
				// identical to the file sent.
				assertArrayEquals(Files.readAllBytes((m.type == 4 ? clip : photo).toPath()), in.readAllBytes());
			}
		}
		// Sorted, because the order in which the two drafts are published is not fixed.
		types.sort(null);
		assertEquals(List.of(2, 4), types);
		assertEquals("这周我们一起读《小王子》，周五交流读后感。", JmessageDao.findById("m1002").text);
	}

	/**
	 * Writes a header followed by 50 blocks of 32 bytes per second, each block starting with 0x3C.
	 * For 2 seconds that is 6 + 3200 = 3206 bytes.
	 */
	static byte[] amr(int seconds) {
		byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		byte[] out = Arrays.copyOf(head, head.length + seconds * 50 * 32);
		for (int i = head.length; i < out.length; i += 32) {
			out[i] = 0x3C;
		}
		return out;
	}

	private static void draftText(String text) throws InterruptedException {
		// Composes and sends a text draft in group 500003 without starting the service, so the
		// draft stays in the outbox.
		PublishMessageActivity pm = compose("500003");
		((EditText) pm.findViewById(R.id.publish_message_edit)).setText(text);
		send(pm);
	}

	/** The outbox row showing the text. */
	private static android.view.View row(ListView list, String text) {
		// Searches only the rows currently laid out. If none matches, the error lists every row's
		// text.
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.publish_progress_entry_text);
			if (t.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		String all = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			all += "|" + ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.publish_progress_entry_text)).getText();
		}
		throw new AssertionError("no row " + text + " of " + all);
	}

	/** T9: two drafts wait in the outbox; cancelling the first removes it and the outbox returns it. */
	@Test
	public void t9OutboxCancelADraft() throws Exception {
		draftText("第一条");
		// Sleeping 5 ms gives the two drafts distinct creation times and row keys.
		Thread.sleep(5);
		draftText("第二条");
		PublishProgressActivity out = Robolectric.buildActivity(PublishProgressActivity.class).setup().get();
		ListView list = (ListView) out.findViewById(R.id.lst_publish_progress);
		assertEquals(2, list.getAdapter().getCount());
		List<Jmessage> both = drafts();
		// The order of drafts() is not relied on; each draft is picked out by its text.
		Jmessage first = both.get(0).text.equals("第一条") ? both.get(0) : both.get(1);
		Jmessage second = both.get(0).text.equals("第一条") ? both.get(1) : both.get(0);
		String combin = MessageUtil.buildCombinIdWithSuffix(first.createdAt.getTimeInMillis(), first.id);

		// Status 5 carries progress in the error-code extra. Here the second draft is set to 40 %.
		Intent progress = new Intent(BackgroundService.ACTION_PUBLISH_STATUS); // what PublishThread sends
		progress.putExtra(BackgroundService.EXTRA_MESSAGE_ID, second.id);
		progress.putExtra(BackgroundService.EXTRA_STATUS, 5);
		progress.putExtra(BackgroundService.EXTRA_ERROR_CODE, 40);
		JJGApp.appContext.sendBroadcast(progress);
		// Runs the main looper so the broadcast reaches the outbox's receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(40, ((android.widget.ProgressBar) row(list, "亲子阅读群：第二条").findViewById(R.id.publish_progress_entry_progress))
				.getProgress());

		// Each row's text is the group name, a full-width colon, then the draft's text.
		row(list, "亲子阅读群：第一条").findViewById(R.id.publish_progress_entry_cancel).performClick();
		assertNull(JmessageDao.findById(first.id));
		assertFalse(CombinStoreManager.openStore("500003").containsCombin(combin));
		assertEquals(1, list.getAdapter().getCount());
		out.finish();
		// When the outbox closes, its result lists the key of the cancelled draft, so the timeline
		// can drop that row.
		assertEquals(List.of(combin), shadowOf(out).getResultIntent().getStringArrayListExtra(P + "String"));
	}

	/** The members the mention list shows, by number. */
	private static List<String> users(ListView members) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < members.getCount(); p++) {
			if (members.getItemAtPosition(p) instanceof User) {
				// Returns member numbers only, skipping rows that hold no member.
				out.add(((User) members.getItemAtPosition(p)).num);
			}
		}
		return out;
	}

	/**
	 * T10: 周末足球群's 22 other members (刘敏 owns it), 19 on the first page and the rest on a
	 * pull-up; two picked come back to the publish screen.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as the selected bar lays out on a device
	@Test
	public void t10MentionMembers() throws Exception {
		PublishMessageActivity pm = compose("500002");
		pm.findViewById(R.id.publish_message_record_at_button).performClick();
		PublishMentionActivity mention = followShown(pm, PublishMentionActivity.class);
		ListView members = (ListView) mention.findViewById(R.id.list);
		// The first page holds 19 members.
		waitFor(() -> users(members).size() == 19);
		assertEquals(19, users(members).size());
		// With 19 members shown, position 20 is the load-more row.
		tapRow(members, 20); // the load-more row
		waitFor(() -> users(members).size() == 22);
		List<String> shown = users(members);
		assertEquals(22, shown.size());
		// The signed-in parent is not offered for mention.
		assertFalse(shown.contains("100002"));
		tapRow(members, 1);
		// Positions 1 and 22 hold the first and last of the 22 members, so the result must list
		// shown.get(0) and shown.get(21).
		tapRow(members, 22);
		TimelineSteps.assertPicksWhole((ViewGroup) mention.findViewById(R.id.grid_selected));
		mention.findViewById(R.id.btn_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mention).getResultCode());
		assertEquals(List.of(shown.get(0), shown.get(21)),
				shadowOf(mention).getResultIntent().getStringArrayListExtra("mention"));
	}

	/**
	 * T11: at the phone's position the nearby places come nearest first; a keyword narrows them;
	 * with no keyword the footer offers a typed place, returned at the phone's position.
	 */
	@Test
	public void t11PickAPlace() throws Exception {
		PublishMessageActivity pm = compose("500003");
		PublishPlaceActivity place = openPlaces(pm);
		// Nearest first: the place at the fixed position comes first, and a distant one is absent.
		assertEquals("杭州市实验小学", places(place).get(0));
		assertFalse(places(place).contains("北京市图书馆"));

		EditText search = (EditText) place.findViewById(R.id.inp_search_box);
		search.setText("图书馆");
		// The search runs on the keyboard's search action, not as the text changes.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> places(place).size() == 1);
		assertEquals(List.of("浙江图书馆"), places(place)); // not the one in Beijing

		PublishPlaceActivity custom = openPlaces(pm);
		EditText typed = (EditText) custom.findViewById(R.id.inp_search_box);
		typed.setText("小区东门");
		typed.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// An unknown name finds no places, which leaves only the footer in the list.
		waitFor(() -> places(custom).isEmpty());
		ListView list = (ListView) custom.findViewById(R.id.lsv_place);
		// Builds the footer's view at the last position and clicks it, which asks for
		// confirmation.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer: use the typed name
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		PointsOfInterest poi = (PointsOfInterest) shadowOf(custom).getResultIntent().getSerializableExtra(P + "Object");
		// The typed place is returned with the fixed position's latitude and longitude.
		assertEquals("小区东门|30.279|120.145", poi.name + "|" + poi.latitude + "|" + poi.longitude);
	}

	/**
	 * T12: a place's icon opens its map, drawn by the static-map host reached through the
	 * network's proxy at the screen's size; a tap on it hands the place to a maps app; the title
	 * bar's right zone picks the place.
	 */
	@Test
	public void t12ShowAPlace() throws Exception {
		// Both proxy properties are cleared in the finally block, so later tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1"); // the device's proxy setting
		System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
		try {
			PublishMessageActivity pm = compose("500003");
			PublishPlaceActivity place = openPlaces(pm);
			ListView list = (ListView) place.findViewById(R.id.lsv_place);
			waitFor(() -> places(place).contains("浙江图书馆")); // the nearby search may still be filling the list
			int at = 0;
			// Finds the place's position in the list, past any header rows.
			while (!(list.getItemAtPosition(at) instanceof PointsOfInterest)
					|| !"浙江图书馆".equals(((PointsOfInterest) list.getItemAtPosition(at)).name)) {
				at++;
			}
			list.getAdapter().getView(at, null, list).findViewById(R.id.place_icon).performClick();
			Intent asked = shadowOf(place).getNextStartedActivityForResult().intent;
			PlaceActivity map = Robolectric.buildActivity(PlaceActivity.class, asked).setup().get();
			android.widget.ImageView shown = (android.widget.ImageView) map.findViewById(R.id.mapView);
			// Waits for the map bitmap or for the screen closing. The latter leaves no bitmap, so
			// the cast below fails the test.
			waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable || map.isFinishing());
			android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
			// The map bitmap must match the size the screen asked for, read from its mapWidth and
			// mapHeight fields.
			assertEquals(ReflectionHelpers.getField(map, "mapWidth") + "x" + ReflectionHelpers.getField(map, "mapHeight"),
					b.getWidth() + "x" + b.getHeight());

			shown.performClick();
			Intent maps = shadowOf(map).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, maps.getAction());
			assertEquals("geo:30.268999,120.138000?q=浙江图书馆", maps.getData().toString()); // the float 30.269, printed by %f

			((ViewGroup) map.findViewById(R.id.placeTitleBar)).getChildAt(1).performClick();
			// Passes the map screen's result back to the place picker, which returns the chosen
			// place in turn.
			shadowOf(place).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
			assertEquals("浙江图书馆", ((PointsOfInterest) shadowOf(place).getResultIntent()
					.getSerializableExtra(P + "Object")).name);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	// ---- the publisher's rules: 400/403/413 drop the draft, 401 stops, other answers wait and retry ----

	/** A text draft for the group, then the service the publish screen started, running. */
	private void publishText(String group, String text) throws Exception {
		// Sends a text draft, then runs the service the screen queued, keeping it in bg so stop
		// tears it down.
		PublishMessageActivity pm = compose(group);
		((EditText) pm.findViewById(R.id.publish_message_edit)).setText(text);
		send(pm);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		bg = Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1);
	}

	private static List<Integer> statuses(List<Intent> status) {
		List<Integer> out = new ArrayList<Integer>();
		for (Intent i : status) {
			out.add(i.getIntExtra(BackgroundService.EXTRA_STATUS, 0));
		}
		return out;
	}

	/** The publisher thread of the service this test started. */
	private boolean publisherAlive() {
		// Reads the thread field on every call, so it reports the thread's state at that moment.
		return ((Thread) ReflectionHelpers.getField(bg.get(), "publishThread")).isAlive();
	}

	/** 403 (posting taken away by the owner): the draft and its timeline row are dropped. */
	@Test
	public void forbiddenDropsTheDraft() throws Exception {
		// Acting as account 100003, limits account 100002 in group 500003 to permission 2, which
		// the server answers with 403 on posting.
		TimelineSteps.callAs(server, "100003", "POST", "s/group/500003/user/100002/permission/2"); // comments only
		List<Intent> status = listen(BackgroundService.ACTION_PUBLISH_STATUS);
		List<Intent> deleted = listen(IntentActions.DELETED_DRAFT_MSG);
		publishText("500003", "还能发吗");
		Jmessage d = drafts().get(0);
		waitFor(() -> !deleted.isEmpty());
		// Only started (1), then dropped (4), are reported.
		assertEquals(List.of(1, 4), statuses(status));
		assertTrue(drafts().isEmpty());
		assertFalse(CombinStoreManager.openStore("500003").containsCombin(
				deleted.get(0).getStringExtra(IntentActions.DELETED_MSG_COMBIN_ID)));
		// The deleted row's key is built from the draft's createdAt in milliseconds and its id.
		assertEquals(MessageUtil.buildCombinIdWithSuffix(d.createdAt.getTimeInMillis(), d.id),
				deleted.get(0).getStringExtra(IntentActions.DELETED_MSG_COMBIN_ID));
	}

	/** 404 (the group closed meanwhile) is no reason to drop: the draft waits for the next try. */
	@Test
	public void otherErrorsKeepTheDraftForARetry() throws Exception {
		// Closes group 500003 as account 100003, so posting to it gets 404.
		TimelineSteps.callAs(server, "100003", "POST", "s/group/500003/close", "passwd", "zhaojing88");
		List<Intent> status = listen(BackgroundService.ACTION_PUBLISH_STATUS);
		publishText("500003", "周五见");
		waitFor(() -> status.size() == 2);
		// Started (1), then ended (3); the draft stays for a later try.
		assertEquals(List.of(1, 3), statuses(status));
		assertEquals("周五见", drafts().get(0).text);
		assertTrue(publisherAlive()); // asleep before the next try
	}

	/** 401 (signed out elsewhere): the publisher stops and keeps the draft. */
	@Test
	public void unauthorizedStopsThePublisher() throws Exception {
		// Signs the session out on the server with Basic auth of number:token, so the publisher's
		// next call gets 401.
		HttpURLConnection out = (HttpURLConnection) new URL(server.apiUrl() + "s/signout").openConnection();
		out.setRequestMethod("POST");
		out.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				("100002:" + AccountDao.getCurrentAccount().token).getBytes(StandardCharsets.UTF_8)));
		assertEquals(200, out.getResponseCode());
		List<Intent> status = listen(BackgroundService.ACTION_PUBLISH_STATUS);
		publishText("500002", "周六见");
		waitFor(() -> !status.isEmpty() && !publisherAlive());
		assertFalse(publisherAlive());
		// Only the started status is reported, and the draft is kept.
		assertEquals(List.of(1), statuses(status));
		assertEquals("周六见", drafts().get(0).text);
	}
}

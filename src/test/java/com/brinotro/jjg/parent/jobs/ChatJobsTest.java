/*
 * Drives the app's chat screens end to end under Robolectric against an in-process API server.
 * Each test signs in as 100002, fetches her profile and the file-server sign-in, then opens
 * ChatActivity, the chat settings screen or the contact picker, and checks both what the screen
 * lists and what the server stored. Helpers read private screen fields by reflection (the message
 * adapter, media player and recorder) and poll with waitFor while idling the main looper.
 * `through` replays screens started for a result, so results flow back to their callers. Every
 * built screen goes into a static list that the @After step tears down before the server stops.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.ui.activity.AfterCameraActivity;
import com.brinotro.jjg.parent.ui.activity.CameraActivity;
import com.brinotro.jjg.parent.ui.activity.ChatSettingActivity;
import com.brinotro.jjg.parent.ui.activity.ContactSelectActivity;
import com.brinotro.jjg.parent.ui.activity.FilterImageActivity;
import com.brinotro.jjg.parent.ui.activity.ImageChooseActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;
import com.brinotro.jjg.parent.ui.activity.StreamingMediaPlayActivity;
import com.brinotro.jjg.parent.ui.adapter.ContactListAdapter;
import com.brinotro.jjg.parent.ui.adapter.ContactRow;
import com.brinotro.jjg.parent.ui.emotion.EmotionImageSpan;
import com.brinotro.jjg.parent.util.SdCardUtil;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.adapter.ChatAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * C1–C12: the chat jobs, signed in as 刘敏 (100002): her single chat ch1001 with 王丽 (200001; 37
 * entries), the group chat ch1002 家委会 she owns (赵静 100003, 张伟 100001, 陈强 200002; a text, a
 * voice, a photo and a video), the team chat from the main menu and the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Started fresh for every test; its state() holds the chats and chatEntries lists and the
	 * uploaded files that the assertions read, and it also records the pushes queued per user.
	 */
	private ApiServer server;

	@Before
	public void startServer() {
		// A new server per test keeps entries stored by one test, such as a sent voice or a
		// removed member, out of the next.
		server = Host.start();
		// picture() and the voice, photo and video save paths write under the external storage
		// directory, so storage must report itself mounted before any screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		// The sign-in comes first, then the profile fetch and the file-server sign-in, in the
		// order the app itself performs them.
		SignRequest.signIn("100002", "liumin2024").execute(null);
		// the tests hand pushes to the app themselves: no poll thread delivers them a second time
		com.brinotro.kpush.KPushManager.getInstance().stop();
		ProfileRequest.fetch().execute(null);
		new SignInRequest().execute(null); // the file server, as the main screen does
	}

	/** The screens a test opened; leaving them at the end stops their receivers and tasks. */
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	private static <T extends android.app.Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		screens.add(screen);
		return screen;
	}

	/**
	 * Screens are driven down in the order they were built, and the list is cleared because it is
	 * static and would otherwise carry dead controllers into the next test. The server stops only
	 * after all screens are destroyed.
	 */
	@After
	public void stop() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		server.stop();
	}

	// ---- steps ----

	static void waitFor(BooleanSupplier done) {
		// Polls up to 400 times with a 20 ms sleep, about 8 s of real time, and idles the main
		// looper after each sleep so posted callbacks and delivered results run. On timeout it
		// returns without failing, so callers assert afterwards, and waitFor(() -> false) simply
		// waits the whole 8 s.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed, which would let
				// the loop carry on.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle runs even when the condition held on entry, so work posted by the step
		// just taken is flushed before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chat screen as the sessions page opens it (chat id, flag false), after its first load. */
	private ChatActivity openChat(String chatId, int entries) {
		// Fetches the chat before the screen opens so the app already holds it locally, as it
		// would after the sessions page.
		ChatRequest.getChat(chatId).execute(null); // the sessions page has stored it
		// Chat id plus a false flag is the plain chat form; C12 shows the true flag with the team
		// extra instead.
		Intent i = new Intent().putExtra("com.brinotro.jjg.parent.String", chatId)
				.putExtra("com.brinotro.jjg.parent.flag", false);
		// setup() runs create through post-resume, and visible() attaches the window so isShown()
		// and touch dispatch behave as on a device.
		ChatActivity chat = build(ChatActivity.class, i).setup().visible().get();
		// "At least" rather than "equal", because a later refresh may already have added rows.
		// Callers pass 30 for ch1001 (a first page) and 5 for ch1002 (the whole chat).
		waitFor(() -> adapter(chat).getCount() >= entries);
		return chat;
	}

	static ChatAdapter adapter(ChatActivity a) {
		// The private messageAdapter field; tests check its items rather than the list's views,
		// which depend on layout.
		return ReflectionHelpers.getField(a, "messageAdapter");
	}

	static List<String> contents(ChatActivity a) {
		// Content of each adapter item in adapter order, oldest first. In a 30-row page, index 29
		// is the newest and index 0 the oldest shown.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(a).getCount(); i++) {
			out.add(((ChatEntry) adapter(a).getItem(i)).content);
		}
		return out;
	}

	/** The server's entries of a chat, oldest first. */
	private List<JSONObject> stored(String chatId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Holds the state's monitor while walking the shared chatEntries array, the same lock the
		// tests take when they add or change records directly.
		synchronized (server.state()) {
			for (int i = 0; i < server.state().list("chatEntries").length(); i++) {
				JSONObject e = server.state().list("chatEntries").optJSONObject(i);
				if (e.optString("chat").equals(chatId)) {
					out.add(e);
				}
			}
		}
		// Ascending by createAt, so the last element is the newest; List.sort is stable, so
		// entries with equal times keep their stored order.
		out.sort((a, b) -> Long.compare(a.optLong("createAt"), b.optLong("createAt")));
		return out;
	}

	/** Another member's client: a signed call to the API stand-in (form fields k, v, ...). */
	private JSONObject callAs(String num, String method, String path, String... form) throws Exception {
		// Delegates with this test's server; `form` holds alternating field names and values, e.g.
		// "type", "1", "content", text.
		return TimelineSteps.callAs(server, num, method, path, form);
	}

	/** The push the server queued last for 100002, handed to the app as its push client does. */
	private void deliverLastPush() throws Exception {
		// Only the most recently queued push for 100002 is delivered; earlier queued ones are not
		// replayed.
		TimelineSteps.deliverLastPush(server, "100002");
	}

	// ---- C1 ----

	@Test
	public void c1ReadsTheLatestPageRefreshesEvery15sAndOnAPush() throws Exception {
		// ch1001 holds 37 entries: 35 numbered ones and two newer texts. A page of 30 keeps the
		// two newest plus the newest 28 numbered, so it starts at the 8th (35 − 28 + 1).
		ChatActivity chat = openChat("ch1001", 30);
		List<String> shown = contents(chat);
		assertEquals(30, shown.size());
		assertEquals("收到，让孩子好好休息，作业我会发到群里。", shown.get(29));
		assertEquals("第8条", shown.get(0)); // 35 older ones: the newest 28 of them

		// an entry whose push never came: not shown until the refresh 15 s later
		synchronized (server.state()) {
			// Written straight into server state, bypassing the API, so no push is queued and only
			// the timed refresh can bring the entry in.
			server.state().list("chatEntries").put(new JSONObject().put("id", "ce9001").put("chat", "ch1001")
					.put("createAt", System.currentTimeMillis()).put("type", 1).put("content", "明天见").put("user", "200001"));
		}
		// A full 8 s of real time with the looper idled but its clock not advanced, so the 15 s
		// refresh cannot have run and the entry must still be missing.
		waitFor(() -> false);
		assertFalse(contents(chat).contains("明天见"));
		// Advancing the main looper's clock by 15 s fires the scheduled refresh that picks up the
		// directly written entry.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		waitFor(() -> contents(chat).contains("明天见"));
		assertEquals("明天见", contents(chat).get(contents(chat).size() - 1));

		// she writes again: the push about it refreshes the screen at once
		callAs("200001", "POST", "s/chat/ch1001/entry", "type", "1", "content", "带好作业本");
		deliverLastPush();
		waitFor(() -> contents(chat).contains("带好作业本"));
		assertEquals("带好作业本", contents(chat).get(contents(chat).size() - 1));
	}

	// ---- more steps ----

	static List<View> find(View root, int id) {
		// Depth-first, root included, children in index order. It returns every match because ids
		// such as grid cells or delete badges repeat, where findViewById would give only the
		// first.
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** The list position (the pull header is row 0) of a shown entry. */
	static int row(ChatActivity a, String entryId) {
		// Adds 1 because list position 0 is the pull header, so adapter item 2 is clicked as
		// position 3. Callers reading the item back subtract 1, as C5 does.
		for (int i = 0; i < adapter(a).getCount(); i++) {
			if (((ChatEntry) adapter(a).getItem(i)).id.equals(entryId)) {
				return i + 1;
			}
		}
		throw new AssertionError("not shown: " + entryId);
	}

	/**
	 * Plain lookup cast to ListView; it fails with a ClassCastException if the id names another
	 * view type.
	 */
	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static ShadowActivity.IntentForResult asked(Activity a, int requestCode) {
		// A one-element array carries the match out of the lambda.
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult next;
			// Drains the started-for-result queue, discarding entries with other request codes, so
			// one call can consume starts that a later call would have wanted.
			while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (next.requestCode == requestCode) {
					r[0] = next;
					return true;
				}
			}
			return false;
		});
		assertNotNull("nothing started for result " + requestCode, r[0]);
		return r[0];
	}

	static Intent started(Activity a) {
		Intent[] r = new Intent[1];
		// The assignment inside the condition takes one queued start per poll; the first start
		// found is returned, so with several starts queued the order of calls matters.
		waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull("no screen was started", r[0]);
		return r[0];
	}

	/** The app screen started for a result: opened, used, and its result handed back. */
	static <T extends Activity> T through(Activity a, ShadowActivity.IntentForResult r, Class<T> type,
			java.util.function.Consumer<T> user) {
		// Checks that the request targets the expected screen before building that screen from the
		// very same intent.
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		// Built through build(), so the nested screen is also destroyed after the test.
		T screen = build(type, r.intent).setup().get();
		user.accept(screen);
		// The user callback must make the screen finish, e.g. by confirming or going back;
		// otherwise the assert fails after the 8 s wait.
		waitFor(screen::isFinishing);
		assertTrue(screen.isFinishing());
		// Hands the finished screen's result code and data to the caller, keyed by the original
		// request intent, as onActivityResult would receive them.
		shadowOf(a).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** The gallery of the host answers the chooser's request with a file. */
	static void gallery(ImageChooseActivity chooser, File file) {
		// Answers request 22 with RESULT_OK and a file Uri of the picture as data, as a gallery
		// picker returns a chosen image.
		ShadowActivity.IntentForResult pick = asked(chooser, 22);
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static File picture(String name, int w, int h, int color) throws IOException {
		// A solid-colour PNG of exactly w × h at quality 100. The parent folder under DCIM is
		// created first, so the write does not fail on a fresh storage tree.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return f;
	}

	/** AMR-NB as the host's microphone writes it: the header, then 20 ms frames of 32 bytes. */
	static byte[] amr(int frames) {
		// Header then frames × 32 bytes, e.g. 150 frames gives 6 + 4800 bytes. Each frame's first
		// byte is set to 0x3C and the rest stay zero. At 20 ms per frame, 150 frames is 3 s and
		// 100 frames is 2 s, matching the lengths C4 checks.
		byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		byte[] b = new byte[head.length + frames * 32];
		System.arraycopy(head, 0, b, 0, head.length);
		for (int i = head.length; i < b.length; i += 32) {
			b[i] = 0x3C;
		}
		return b;
	}

	static void touch(View v, int action) {
		// Same time and position for every event; only the action differs between press and
		// release.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	/** Holds the record button for `seconds` while the microphone writes `voice`, then lets go. */
	static void holdToRecord(ChatActivity chat, int seconds, byte[] voice) throws IOException {
		View record = chat.findViewById(R.id.recordNocinBtn);
		assertTrue(record.isShown());
		// Pressing starts the recorder, whose output path exists only afterwards. The test then
		// writes the voice bytes to that path, since nothing records in the test.
		touch(record, MotionEvent.ACTION_DOWN);
		MediaRecorder recorder = ReflectionHelpers.getField(chat, "audioRecorder");
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), voice);
		// Advancing the clock `seconds` while held is what makes the recording that long; 3 s
		// shows as 3'' in C4.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		touch(record, MotionEvent.ACTION_UP);
	}

	private JSONObject last(String chatId) {
		List<JSONObject> all = stored(chatId);
		// The newest stored entry; it throws an index error when the chat has none.
		return all.get(all.size() - 1);
	}

	private byte[] served(String url) {
		synchronized (server.state()) {
			// The object id is the part after the last slash of a file URL.
			String oid = url.substring(url.lastIndexOf('/') + 1);
			// Reads the private files map by reflection under the state's lock. It returns the
			// stored bytes, or null when nothing was uploaded under that id, which makes the
			// Arrays.equals checks fail.
			return ReflectionHelpers.<java.util.Map<String, Object>>getField(server.state(), "files").containsKey(oid)
					? ReflectionHelpers.<byte[]>getField(
							ReflectionHelpers.<java.util.Map<String, Object>>getField(server.state(), "files").get(oid), "bytes")
					: null;
		}
	}

	// ---- C2 ----

	@Test
	public void c2PullDownLoadsTheOlderEntries() throws Exception {
		ChatActivity chat = openChat("ch1001", 30);
		ListView list = list(chat, R.id.message_list);
		// Scrolls to the top first so the drag starts with the pull header in view.
		list.setSelection(0);
		// Down at y 10, a move to y 600 and an up there: a 590 px downward drag across three
		// events with rising times.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600, 0));
		// The 30 first-page rows plus the 7 oldest numbered entries make all 37, so positions 0–34
		// hold the 1st to the 35th numbered entry.
		waitFor(() -> adapter(chat).getCount() == 37);
		List<String> shown = contents(chat);
		assertEquals(37, shown.size());
		for (int i = 1; i <= 35; i++) {
			assertEquals("第" + i + "条", shown.get(i - 1));
		}
	}

	// ---- C3 ----

	@Test
	public void c3SendsTextWithAnExpressionAndTheOtherMemberListsIt() throws Exception {
		ChatActivity chat = openChat("ch1001", 30);
		EditText input = (EditText) chat.findViewById(R.id.chating_text_message_edittext);
		input.setText("明天几点到校");
		// Puts the cursor at the end so the expression lands after the text.
		input.setSelection(input.length());
		// "+" → expressions → the first emoji of the grid
		chat.findViewById(R.id.expand_toggle_bn).performClick();
		chat.findViewById(R.id.first_entry).performClick();
		View panel = chat.findViewById(R.id.chating_expression_choose_layout);
		// The grid cells are awaited because they may appear only after a layout pass.
		waitFor(() -> !find(panel, R.id.expressionitem_img).isEmpty());
		View first = find(panel, R.id.expressionitem_img).get(0);
		assertTrue(first.isShown());
		((View) first.getParent()).performClick();
		// U+1F604 as a Java string takes a surrogate pair, two chars.
		String smile = new String(Character.toChars(0x1f604));
		assertEquals("明天几点到校" + smile, input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), EmotionImageSpan.class).length);

		// The stored entry, the new last row and the emptied input all show a completed send.
		chat.findViewById(R.id.chat_input_send).performClick();
		waitFor(() -> contents(chat).contains("明天几点到校" + smile));
		assertEquals("明天几点到校" + smile, last("ch1001").optString("content"));
		assertEquals("100002", last("ch1001").optString("user"));
		assertEquals("明天几点到校" + smile, contents(chat).get(contents(chat).size() - 1));
		assertEquals("", input.getText().toString());
		// 王丽's next listing has it, and a push about it waits for her
		JSONObject hers = callAs("200001", "GET", "s/chat/ch1001/entry?count=30");
		assertEquals("明天几点到校" + smile, hers.getJSONObject("data").getJSONArray("ces").getJSONObject(0).getString("content"));
		List<JSONObject> pushes = server.pushes("200001");
		assertEquals("ch1001", pushes.get(pushes.size() - 1).getJSONObject("payload").getString("chatId"));
	}

	// ---- C4 ----

	@Test
	public void c4HoldToRecordThenSendUploadsTheVoice() throws Exception {
		ChatActivity chat = openChat("ch1001", 30);
		// Switches to voice input, hiding the text field and showing the record button that
		// holdToRecord asserts is shown.
		chat.findViewById(R.id.voiceOrWords_toggle_bn).performClick();
		assertFalse(chat.findViewById(R.id.chating_text_message_edittext).isShown());
		byte[] voice = amr(150);
		holdToRecord(chat, 3, voice);
		// the preview: 3 s, play it back, then send
		assertEquals("3''", ((TextView) chat.findViewById(R.id.playback_duration_text)).getText().toString());
		assertTrue(chat.findViewById(R.id.record_panel).isShown());
		// A 3000 ms duration so playback of the preview can start in the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		chat.findViewById(R.id.playback_control).performClick();
		assertTrue(ReflectionHelpers.<MediaPlayer>getField(chat, "mediaPlayer").isPlaying());
		chat.findViewById(R.id.send_record).performClick();
		// Waits for both the stored type-3 entry and the 31st row, since the upload and the list
		// update may land at different moments.
		waitFor(() -> last("ch1001").optInt("type") == 3 && adapter(chat).getCount() == 31);
		JSONObject e = last("ch1001");
		assertEquals(3, e.getInt("type"));
		// len is in seconds, matching the 3 s the button was held.
		assertEquals(3, e.getInt("len"));
		assertTrue(java.util.Arrays.equals(voice, served(e.getString("content"))));
		ChatEntry shown = (ChatEntry) adapter(chat).getItem(30);
		assertEquals(e.getString("id"), shown.id);
		assertEquals(3, shown.len);
		assertFalse(chat.findViewById(R.id.record_panel).isShown());
		// a second one records and goes out too
		holdToRecord(chat, 2, amr(100));
		chat.findViewById(R.id.send_record).performClick();
		waitFor(() -> adapter(chat).getCount() == 32);
		assertEquals(2, last("ch1001").getInt("len"));
	}

	// ---- C5 ----

	@Test
	public void c5TapAReceivedVoiceDownloadsAndPlaysIt() throws Exception {
		// Set before the screen opens so any player it creates gets a 2000 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ChatActivity chat = openChat("ch1002", 5);
		ListView list = list(chat, R.id.message_list);
		// ce2003 is the voice entry of ch1002.
		int row = row(chat, "ce2003");
		list.performItemClick(null, row, 0);
		waitFor(() -> ReflectionHelpers.getField(chat, "mediaPlayer") != null);
		MediaPlayer player = ReflectionHelpers.getField(chat, "mediaPlayer");
		assertTrue(player.isPlaying());
		// row − 1 turns the list position back into an adapter index.
		String url = ((ChatEntry) adapter(chat).getItem(row - 1)).content;
		// Byte-compares the locally cached copy with what the server holds, showing the tap
		// downloaded the file.
		String local = AudioRecordPaths.getInstance().findFile(url);
		assertTrue(java.util.Arrays.equals(served(url), Files.readAllBytes(new File(local).toPath())));
		// the same row again pauses
		list.performItemClick(null, row, 0);
		assertFalse(player.isPlaying());
	}

	// ---- C6 ----

	@Test
	public void c6SendsAPhotoThroughTheChooserAndTheFilter() throws Exception {
		ChatActivity chat = openChat("ch1001", 30);
		chat.findViewById(R.id.expand_toggle_bn).performClick();
		// The third panel entry asks with request 20 and carries type 30.
		chat.findViewById(R.id.third_entry).performClick();
		ShadowActivity.IntentForResult choose = asked(chat, 20);
		assertEquals(30, choose.intent.getIntExtra("com.brinotro.jjg.parent.Type", -1));
		// Nested: the chooser gets the gallery file, then starts the filter with request 25. Each
		// result is handed back in turn, filter to chooser, chooser to chat.
		through(chat, choose, ImageChooseActivity.class, chooser -> {
			try {
				gallery(chooser, picture("chat.png", 200, 100, Color.RED));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			through(chooser, asked(chooser, 25), FilterImageActivity.class, filter -> {
				waitFor(() -> filter.findViewById(R.id.xxx_filter_list).getVisibility() == View.VISIBLE);
				// Leaving the filter by its back button still sends the photo, and the upload
				// keeps the picture's 200 × 100 size.
				filter.findViewById(R.id.xxx_filter_back).performClick();
			});
		});
		waitFor(() -> last("ch1001").optInt("type") == 2 && adapter(chat).getCount() == 31);
		JSONObject e = last("ch1001");
		assertEquals(2, e.getInt("type"));
		byte[] up = served(e.getString("content"));
		Bitmap photo = BitmapFactory.decodeByteArray(up, 0, up.length);
		assertEquals(200, photo.getWidth());
		assertEquals(100, photo.getHeight());
		assertEquals(e.getString("content"), ((ChatEntry) adapter(chat).getItem(30)).content);
	}

	// ---- C7 ----

	@Test
	public void c7SendsAVideoFromTheCamera() throws Exception {
		MediaJobs2Test.hostCamera(); // and no camera app: the chooser opens the app's own camera
		ChatActivity chat = openChat("ch1001", 30);
		chat.findViewById(R.id.expand_toggle_bn).performClick();
		assertTrue(chat.findViewById(R.id.second_entry).isShown());
		chat.findViewById(R.id.second_entry).performClick();
		// One-element array so the lambda can hand the clip bytes out.
		byte[][] clip = new byte[1][];
		through(chat, asked(chat, 21), ImageChooseActivity.class, chooser ->
				through(chooser, asked(chooser, 21), CameraActivity.class, camera -> {
					try { // read now: the chat deletes its sent clip
						clip[0] = Files.readAllBytes(new File(MediaJobs2Test.record(MediaJobs2Test.preview(camera), 300000)).toPath());
					} catch (IOException e) {
						throw new AssertionError(e);
					}
					MediaJobs2Test.through(camera, AfterCameraActivity.class, r -> r.findViewById(R.id.doneBtn).performClick());
				}));
		// Type 4 stored and the 31st row shown; the upload must equal the recorded clip byte for
		// byte.
		waitFor(() -> last("ch1001").optInt("type") == 4 && adapter(chat).getCount() == 31);
		JSONObject e = last("ch1001");
		assertEquals(4, e.getInt("type"));
		assertTrue(java.util.Arrays.equals(clip[0], served(e.getString("content"))));
		assertEquals(4, ((ChatEntry) adapter(chat).getItem(30)).type);
	}

	// ---- C8 ----

	@Test
	public void c8TapAPhotoOrAVideoOpensItsViewer() throws Exception {
		ChatActivity chat = openChat("ch1002", 5);
		ListView list = list(chat, R.id.message_list);
		// A photo row starts the photo viewer with the file URL as its string extra.
		list.performItemClick(null, row(chat, "ce2004"), 0);
		Intent photo = started(chat);
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(server.state().fileUrl("chat-photo-1"), photo.getStringExtra("com.brinotro.jjg.parent.String"));

		// A video row starts the streaming player with the URL, and the URL plus "/i" as its
		// picture URL. Each started() call consumes one start, so the two checks stay apart.
		list.performItemClick(null, row(chat, "ce2005"), 0);
		Intent video = started(chat);
		assertEquals(StreamingMediaPlayActivity.class.getName(), video.getComponent().getClassName());
		String url = server.state().fileUrl("chat-video-1");
		assertEquals(url, video.getStringExtra("com.brinotro.xdddev.streaming_activity.video_url"));
		assertEquals(url + "/i", video.getStringExtra("com.brinotro.xdddev.streaming_activity.video_pic_url"));
	}

	// ---- C9 ----

	@Test
	public void c9LongPressCopiesTextAndSavesAPhotoAndAVideo() throws Exception {
		ChatActivity chat = openChat("ch1002", 5);
		ListView list = list(chat, R.id.message_list);
		// Calls the long-click listener directly; item 0 of the dialog it shows copies a text
		// entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(chat, "ce2002"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("周六的亲子活动大家看看时间。", clip.getText().toString());

		String photo = server.state().fileUrl("chat-photo-1");
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(chat, "ce2004"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The expected toast is built from the same format string and save directory, so it
		// matches exactly.
		String saved = String.format(chat.getString(R.string.saved_image_desc), SdCardUtil.getSaveDirectory());
		waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved, ShadowToast.getTextOfLatestToast());
		assertTrue(saved.contains(SdCardUtil.getSaveDirectory())); // the toast names the folder
		// The saved photo's local path comes from the image cache; its bytes must equal the served
		// file.
		String savedPhoto = com.brinotro.jjg.parent.image.DownloadedImageCache.getInstance().getFileUrl(photo);
		assertTrue(java.util.Arrays.equals(served(photo), Files.readAllBytes(new File(savedPhoto).toPath())));
		assertTrue(MediaJobs2Test.HostGallery.has(savedPhoto));

		String video = server.state().fileUrl("chat-video-1");
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(chat, "ce2005"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String savedV = String.format(chat.getString(R.string.saved_video_desc), SdCardUtil.getSaveDirectory());
		waitFor(() -> savedV.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(savedV.contains(SdCardUtil.getSaveDirectory()));
		String savedVideo = com.brinotro.jjg.parent.image.VideoFileCache.getInstance().getFileUrl(video);
		assertTrue(java.util.Arrays.equals(served(video), Files.readAllBytes(new File(savedVideo).toPath())));
		// The saved video must also be passed to the media scanner, so galleries list it.
		assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(savedVideo));
	}

	// ---- C10 ----

	private static List<String> gridNames(ChatSettingActivity a) {
		// Member names in the order the grid lays them out, the owner first.
		List<String> out = new ArrayList<String>();
		for (View v : find(a.findViewById(R.id.member_container), R.id.profile_name_text_view)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private List<String> members(String chatId) {
		// Member numbers in stored order, read under the state's lock; null when no chat has that
		// id. After the owner leaves, the first remaining member is the new owner.
		synchronized (server.state()) {
			for (int i = 0; i < server.state().list("chats").length(); i++) {
				JSONObject c = server.state().list("chats").optJSONObject(i);
				if (c.optString("id").equals(chatId)) {
					List<String> out = new ArrayList<String>();
					for (int k = 0; k < c.optJSONArray("members").length(); k++) {
						out.add(c.optJSONArray("members").optString(k));
					}
					return out;
				}
			}
		}
		return null;
	}

	@Test
	public void c10SettingsShowMembersRenameAddRemoveAndLeave() throws Exception {
		// ch1002 has four members with 100002 as owner; child 1 of the title bar asks for settings
		// with request 40.
		ChatActivity chat = openChat("ch1002", 5);
		((ViewGroup) chat.findViewById(R.id.custom_title)).getChildAt(1).performClick();
		ShadowActivity.IntentForResult toSettings = asked(chat, 40);
		ActivityController<ChatSettingActivity> screen = build(ChatSettingActivity.class,
				toSettings.intent).setup().visible();
		ChatSettingActivity settings = screen.get();
		waitFor(() -> gridNames(settings).size() == 4);
		assertEquals(List.of("刘敏", "张伟", "赵静", "陈强"), gridNames(settings));

		// add 王丽 (200001) through the picker's class list
		find(settings.findViewById(R.id.member_container), R.id.grid_add_button).get(0).performClick();
		ShadowActivity.IntentForResult toPicker = asked(settings, 41);
		// The picker opened from settings carries flag 2, while the sessions page's "new chat"
		// uses 1.
		assertEquals(2, toPicker.intent.getIntExtra("com.brinotro.jjg.parent.flag", 0));
		through(settings, toPicker, ContactSelectActivity.class, picker -> {
			ListView people = list(picker, R.id.user_list_view);
			// Row type 1 is the class row; tapping it lists the class's people as type-2 rows.
			waitFor(() -> rowOf(picker, null, 1) >= 0);
			people.performItemClick(null, rowOf(picker, null, 1), 0); // the class
			waitFor(() -> rowOf(picker, "200001", 2) >= 0);
			assertTrue(people.isShown());
			// Members already in the chat are not offered, so rowOf finds no row for them.
			assertEquals(-1, rowOf(picker, "100001", 2)); // in the chat already
			assertEquals(-1, rowOf(picker, "200002", 2));
			people.performItemClick(null, rowOf(picker, "200001", 2), 0);
			picker.findViewById(R.id.btn_confirm).performClick();
		});
		// The new member is appended after the existing ones, keeping the owner first.
		assertEquals(List.of("100002", "100001", "100003", "200002", "200001"), members("ch1002"));
		shadowOf(Looper.getMainLooper()).idle();
		// Returning from the picker is replayed as pause and resume, which reloads the grid to 5
		// names.
		screen.pause().resume(); // back from the picker
		waitFor(() -> gridNames(settings).size() == 5);

		// the owner removes 张伟 (100001): the edit button, then his badge
		List<View> buttons = find(settings.findViewById(R.id.member_container), R.id.grid_add_button);
		// The last grid button is the edit button that shows the delete badges.
		buttons.get(buttons.size() - 1).performClick();
		// 100 ms of looper time lets the badges appear before one is looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Badge 1 belongs to the second grid member, 100001.
		View badge = find(settings.findViewById(R.id.member_container), R.id.delete_button).get(1);
		assertTrue(badge.isShown());
		badge.performClick();
		waitFor(() -> !members("ch1002").contains("100001"));
		assertEquals(List.of("100002", "100003", "200002", "200001"), members("ch1002"));
		// A removal stores an entry of type 101 in the chat.
		assertEquals(101, last("ch1002").getInt("type"));

		// rename, then back
		EditText name = (EditText) settings.findViewById(R.id.edit_field);
		name.setText("三班家委会");
		// Leaving by back saves the name: a type-103 entry with the new name, and the locally
		// stored chat renamed as well.
		settings.onBackPressed();
		waitFor(settings::isFinishing);
		assertEquals(103, last("ch1002").getInt("type"));
		assertEquals("三班家委会", last("ch1002").getString("content"));
		assertEquals("三班家委会", ChatDao.findChatById("ch1002").name);

		// leave: the button, confirm, and the chat screen closes
		ChatSettingActivity again = build(ChatSettingActivity.class, toSettings.intent)
				.setup().visible().get();
		waitFor(() -> gridNames(again).size() == 4);
		again.findViewById(R.id.btn_create).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(again::isFinishing);
		// The "close" result makes the chat screen finish once handed back; ownership moves to
		// 100003, the next member.
		assertEquals("close", shadowOf(again).getResultIntent().getStringExtra("com.brinotro.jjg.parent.String"));
		assertFalse(members("ch1002").contains("100002"));
		assertEquals("100003", members("ch1002").get(0)); // the next member owns it now
		shadowOf(chat).receiveResult(toSettings.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertTrue(chat.isFinishing());
	}

	/** The list position of a picker row: a user num (null for the class row) of a row type. */
	static int rowOf(ContactSelectActivity a, String num, int rowType) {
		// The private contactAdapter field.
		ContactListAdapter adapter = ReflectionHelpers.getField(a, "contactAdapter");
		for (int i = 0; i < adapter.getCount(); i++) {
			ContactRow r = (ContactRow) adapter.getItem(i);
			// First match wins; a null num matches any row of that type, and null items are
			// skipped.
			if (r != null && r.rowType == rowType && (num == null || num.equals(r.userNum))) {
				return i;
			}
		}
		// -1 when no row matches, which lets waitFor poll on rowOf(...) >= 0.
		return -1;
	}

	// ---- C11 ----

	private static ContactSelectActivity picker() {
		// Flag 1 is the sessions page's "new chat" form of the picker.
		Intent i = new Intent().putExtra("com.brinotro.jjg.parent.flag", 1); // the sessions page's "new chat"
		return build(ContactSelectActivity.class, i).setup().visible().get();
	}

	private static List<String> userRows(ContactSelectActivity a) {
		// Title rows (type 3) contribute their display name, a letter; other rows contribute their
		// user num.
		ContactListAdapter adapter = ReflectionHelpers.getField(a, "contactAdapter");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ContactRow r = (ContactRow) adapter.getItem(i);
			out.add(r.rowType == 3 ? r.displayName : r.userNum);
		}
		return out;
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as the selected bar lays out on a device
	@Test
	public void c11PickerOpensAChatMakesAGroupChatSearchesAndIndexes() throws Exception {
		// Stores the chat list first so a single pick can find the existing one-to-one chat.
		ChatRequest.listChats(null).execute(null); // the sessions page has stored the chats
		// one person from the recent users: 王丽 → her chat ch1001
		ContactSelectActivity one = picker();
		waitFor(() -> rowOf(one, "200001", 2) >= 0);
		// Picking the one member 200001 already chats with reopens ch1001 with a false flag
		// instead of creating a chat, and the picker finishes.
		list(one, R.id.user_list_view).performItemClick(null, rowOf(one, "200001", 2), 0);
		one.findViewById(R.id.btn_confirm).performClick();
		Intent single = started(one);
		assertEquals(ChatActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("ch1001", single.getStringExtra("com.brinotro.jjg.parent.String"));
		assertFalse(single.getBooleanExtra("com.brinotro.jjg.parent.flag", true));
		assertTrue(one.isFinishing());

		// the class, sorted by pinyin under letter titles; the index's W brings its section to the top
		ContactSelectActivity group = picker();
		waitFor(() -> rowOf(group, null, 1) >= 0);
		ListView people = list(group, R.id.user_list_view);
		people.performItemClick(null, rowOf(group, null, 1), 0);
		waitFor(() -> rowOf(group, "300001", 2) >= 0);
		// Sorted by pinyin under the titles c, l, w and z, each title followed by its members.
		assertEquals(List.of("c", "200002", "l", "200003", "300002", "w", "200001", "z", "100001", "300001", "100003",
				"300003"), userRows(group));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(people.isShown());
		View bar = group.findViewById(R.id.letter_bar);
		assertTrue(bar.isShown());
		// Treats the bar as 27 equal cells and touches the middle of cell 22, counting from 0,
		// which the hint shows as w.
		float cell = bar.getHeight() / 27f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, cell * 22.5f, 0));
		assertEquals("w", ((TextView) group.findViewById(R.id.letter_hint)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// In the rows above, the w title is at index 5 ("c", 200002, "l", 200003, 300002, "w"),
		// and positions equal adapter indexes here, so it becomes the first visible row.
		assertEquals(5, people.getFirstVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, cell * 22.5f, 0));

		// 林芳 and 张小明 → a new group chat of the three, opened
		people.performItemClick(null, rowOf(group, "200003", 2), 0);
		people.performItemClick(null, rowOf(group, "300001", 2), 0);
		TimelineSteps.assertPicksWhole((ViewGroup) group.findViewById(R.id.selected_grid));
		ViewGroup titleBar = (ViewGroup) group.findViewById(R.id.contact_title_bar);
		// Back returns to the first list and keeps the picks, so confirm still reads (2).
		titleBar.getChildAt(0).performClick(); // 返回: to the first list, the picks kept
		assertTrue(group.findViewById(R.id.search_field).isShown());
		assertEquals(group.getString(R.string.friend_list), ((TextView) titleBar.getChildAt(2)).getText().toString());
		assertTrue(rowOf(group, null, 1) >= 0);
		assertEquals(group.getString(R.string.confirm) + "(2)", ((TextView) group.findViewById(R.id.btn_confirm)).getText());
		group.findViewById(R.id.btn_confirm).performClick();
		Intent made = started(group);
		String id = made.getStringExtra("com.brinotro.jjg.parent.String");
		assertEquals(ChatActivity.class.getName(), made.getComponent().getClassName());
		// The new chat holds the user plus both picks in any order and is stored locally with type
		// 1.
		assertEquals(java.util.Set.of("100002", "200003", "300001"), new java.util.HashSet<String>(members(id)));
		assertEquals(1, ChatDao.findChatById(id).type);

		// search by name: 芳 finds 林芳 of the school (not 吴芳 or 王芳, who are not in it)
		ContactSelectActivity search = picker();
		waitFor(() -> rowOf(search, null, 1) >= 0);
		((EditText) search.findViewById(R.id.search_field)).setText("芳");
		waitFor(() -> userRows(search).contains("l"));
		assertEquals(List.of("l", "200003"), userRows(search));
	}

	// ---- C12 ----

	@Test
	public void c12TeamChatFromTheMainMenu() throws Exception {
		// the intent the main menu's team entry sends (MainJobsTest checks the menu sends it)
		Intent team = new Intent(com.brinotro.jjg.parent.JJGApp.appContext, ChatActivity.class)
				.putExtra("com.brinotro.jjg.parent.String", com.brinotro.jjg.parent.dao.AccountDao.getTeamUserId())
				.putExtra("com.brinotro.jjg.parent.flag", true).putExtra("com.brinotro.jjg.jia.jjgteam", true);
		// The team extra with a true flag opens the team chat; the intent carries the team user
		// id, not a chat id.
		ChatActivity chat = build(ChatActivity.class, team).setup().visible().get();
		// A new team chat shows one welcome entry before any message is sent.
		waitFor(() -> adapter(chat).getCount() == 1);
		assertEquals("您好，这里是客服团队，有问题请留言。", contents(chat).get(0));
		EditText input = (EditText) chat.findViewById(R.id.chating_text_message_edittext);
		input.setText("怎么修改密码？");
		chat.findViewById(R.id.chat_input_send).performClick();
		waitFor(() -> adapter(chat).getCount() == 2);
		assertEquals(List.of("您好，这里是客服团队，有问题请留言。", "怎么修改密码？"), contents(chat));
		// The chat id is read from the screen's field because the intent carried only the team
		// user id.
		String chatId = ReflectionHelpers.getField(chat, "chatId");
		// The team chat has two members, the user first and then the team user 100000.
		assertEquals(List.of("100002", "100000"), members(chatId));
		assertEquals("怎么修改密码？", last(chatId).getString("content"));
		assertEquals("100000", com.brinotro.jjg.parent.dao.AccountDao.getTeamUserId()); // the menu's next time
	}

	// ---- a send the server forbids ----

	@Test
	public void forbiddenChatEmptiesOnRefreshAndRefusesASend() throws Exception {
		ChatActivity chat = openChat("ch1002", 5);
		// The owner is changed directly in state so that 100003 may remove 100002 through the API.
		synchronized (server.state()) { // 赵静 is the owner now and removes her
			JSONObject c = chatRecord("ch1002");
			c.put("owner", "100003");
		}
		callAs("100003", "DELETE", "s/chat/ch1002/user/100002");
		// the next refresh is refused: her copies are gone, what is left says she was removed
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		waitFor(() -> adapter(chat).getCount() == 1);
		assertEquals(101, ((ChatEntry) adapter(chat).getItem(0)).type);
		assertFalse(((ViewGroup) chat.findViewById(R.id.custom_title)).getChildAt(1).isEnabled());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// then she writes: refused too, with the toast, and her text stays
		EditText input = (EditText) chat.findViewById(R.id.chating_text_message_edittext);
		input.setText("还在吗");
		chat.findViewById(R.id.chat_input_send).performClick();
		// Sending to the refused chat shows the toast from that string resource and keeps the
		// typed text.
		waitFor(() -> chat.getString(2131296487).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(chat.getString(2131296487), ShadowToast.getTextOfLatestToast());
		assertEquals(1, adapter(chat).getCount());
		assertEquals("还在吗", input.getText().toString());
		// ch1002 stored 5 entries before; only the removal was added, making 6, so the refused
		// send stored nothing.
		assertEquals(5, stored("ch1002").size() - 1); // only the removal was stored
	}

	private JSONObject chatRecord(String chatId) {
		// Linear search returning the live record, or null. It takes no lock itself, so the caller
		// holds the state's monitor, as the one call above does.
		for (int i = 0; i < server.state().list("chats").length(); i++) {
			JSONObject c = server.state().list("chats").optJSONObject(i);
			if (c.optString("id").equals(chatId)) {
				return c;
			}
		}
		return null;
	}
}

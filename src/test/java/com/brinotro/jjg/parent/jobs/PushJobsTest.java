/*
 * Drives the parent app end to end under Robolectric against a local ApiServer to check push
 * delivery. Other accounts' actions are sent as signed form POSTs through post/postAs, and the
 * resulting pushes are observed in three places: the PushNotification rows in EntityDao, the
 * shadow NotificationManager, and the screens opened through the MainSteps helpers. Each test
 * starts from a stopped push manager and a fresh server and tears both down afterwards. Poll
 * threads are found by scanning the live threads. settle and waitFor give background threads time
 * to post their results to the main looper.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.NotificationCenterActivity;
import com.brinotro.jjg.parent.ui.activity.PublishMessageActivity;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.brinotro.kpush.KPushManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ApiServer;

/** Push jobs M5-M6: KPush signs in and long-polls, pushes become notifications and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * Package prefix, also used to build the intent extra keys such as P + "String" and P +
	 * "Type".
	 */
	static final String P = "com.brinotro.jjg.parent.";
	/**
	 * Prefix of activity class names, compared with what screen() reports for a started intent.
	 */
	static final String A = P + "ui.activity.";
	ApiServer server;

	@Before
	public void start() {
		KPushManager.getInstance().stop(); // a poll thread an earlier test left
		server = Host.start();
		// Shortens how long the server holds each poll to 1000 ms.
		server.pollHoldMillis = 1000;
	}

	@After
	public void stop() {
		// Leaving runs before the stop calls, so the current screen is gone before the push
		// manager and server shut down.
		leave(); // its receivers go, so late answers of this test reach no screen of the next
		KPushManager.getInstance().stop();
		// The server stops last, after its poll client has been told to stop.
		server.stop();
	}

	/** Another app's call (the teacher's app): a form POST signed as that user; returns the JSON answer. */
	JSONObject post(String num, String path, String... form) throws IOException {
		String token;
		// Holds the state object's monitor while issuing, the same lock published() takes when
		// reading that state.
		synchronized (server.state()) {
			token = server.state().issueToken(num);
		}
		// postAs signs with whatever token it is given; signedOutSessionStopsPolling calls it
		// directly with the app's own token.
		return postAs(num, token, path, form);
	}

	JSONObject postAs(String num, String token, String path, String... form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((num + ":" + token).getBytes(StandardCharsets.UTF_8)));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder();
		// Reads form as key/value pairs: ("type","1","content","x") becomes "type=1&content=x".
		// Only values are URL-encoded, and an unpaired last key is dropped.
		for (int i = 0; i + 1 < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails here with the code in the message, before the body is
		// read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Every notification the shadow manager holds for the app context.
	 */
	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) JJGApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	static NotificationManager manager() {
		return (NotificationManager) JJGApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * All stored pushes in DAO order; the tests wait on its size to know a push has arrived.
	 */
	static List<PushNotification> stored() {
		return EntityDao.listAll(PushNotification.class);
	}

	/** The background service MainActivity started, running. */
	/** 刘敏 signs in and leaves the app to its service; 王丽's chat message becomes her stored push. */
	ServiceController<BackgroundService> chatPushedInBackground() throws IOException {
		// The service intent is taken while the main screen is still open, and only then does the
		// app go to the background, so the chat push lands in storage rather than on a screen.
		signInToMain("100002", "liumin2024");
		ServiceController<BackgroundService> bg = startedService();
		leave();
		post("200001", "s/chat/ch1001/entry", "type", "1", "content", "明天带水彩笔");
		waitFor(() -> stored().size() == 1);
		return bg;
	}

	static ServiceController<BackgroundService> startedService() {
		// Pops the next start request recorded by the shadow application; the result is null when
		// nothing was started.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service was started", service);
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		// Builds the service from that exact intent and runs onCreate, then onStartCommand with
		// flags 0 and start id 1.
		return Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
	}

	/** A KPush poll thread runs that was not told to stop (a stopped one may still sleep out its back-off). */
	static boolean polling() {
		return pollThread() != null;
	}

	static Thread pollThread() {
		// Scans every live JVM thread, because the poll thread is not reachable through any
		// reference the test holds.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// threads of other tests' sandboxes are other classes of the same name
			if (t instanceof CancellableThread && t.getClass().getSimpleName().equals("KPushPollThread")
					&& t.isAlive() && !((CancellableThread) t).wasInterrupted()) {
				return t;
			}
		}
		return null;
	}

	/**
	 * M5: signed in, KPush signs in and long-polls; with the app in the background a teacher's chat
	 * message and homework become stored pushes and status-bar notifications; with the main screen
	 * open, the screen takes the push itself (unread counts refreshed, no notification left).
	 */
	@Test
	public void m5PushesBecomeNotifications() throws Exception {
		ServiceController<BackgroundService> bg = chatPushedInBackground();
		PushNotification chat = stored().get(0);
		assertEquals("ch1001", chat.chatId);
		assertEquals("100002", chat.receiverNum);
		Notification n = shadowOf(manager()).getAllNotifications().get(0);
		assertEquals("王丽: 明天带水彩笔", shadowOf(n).getContentText().toString());
		String hw = post("200001", "s/homework", "subject", "数学", "text", "完成练习册第12页").getJSONObject("data")
				.getString("id");
		waitFor(() -> stored().size() == 2);
		// The second row carries the homework id the server returned.
		assertEquals(hw, stored().get(1).hwId);
		// The first notification in the manager now shows the homework text.
		assertEquals("王丽: 完成练习册第12页", shadowOf(shadowOf(manager()).getAllNotifications().get(0)).getContentText().toString());
		MainActivity main = open(new Intent(JJGApp.appContext, MainActivity.class));
		settle();
		// The unread count is taken with the main screen open, so the check below only needs one
		// more unread chat.
		int unread = DictionaryDao.getUnreadChats();
		post("200001", "s/chat/ch1001/entry", "type", "1", "content", "收到请回复");
		waitFor(() -> stored().size() == 3 && DictionaryDao.getUnreadChats() == unread + 1);
		assertEquals(unread + 1, DictionaryDao.getUnreadChats());
		// With the main screen in front, the push raises the count and leaves no status-bar
		// notification.
		assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
		// Destroying the service keeps it from running into the next test.
		bg.destroy();
	}

	/** M5: after Quit 赵静 signs in: her pushes arrive, and 刘敏's poll thread ends without an error. */
	@Test
	public void m5AfterQuitAnotherAccountGetsItsPushes() throws Exception {
		MainActivity main = (MainActivity) signInToMain("100002", "liumin2024");
		waitFor(() -> polling());
		Thread old = pollThread();
		// The handler runs on the old thread while the test thread reads the list, so a
		// copy-on-write list is used.
		List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
		old.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
		((GridView) main.findViewById(R.id.grid_second)).performItemClick(null, 5, 5); // Quit
		// The neutral button of the quit dialog confirms leaving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(A + "SplashActivity", screen(next()));
		signInToMain("100003", "zhaojing88");
		ServiceController<BackgroundService> bg = startedService();
		leave();
		post("200001", "s/homework", "text", "完成练习册第12页");
		waitFor(() -> stored().size() == 1);
		assertEquals("100003", stored().get(0).receiverNum);
		// Waits up to 5 s for the old poll thread to end on its own.
		old.join(5000);
		assertFalse(old.isAlive());
		assertEquals(List.of(), thrown);
		bg.destroy();
	}

	/** M6: the notification opens the notification centre with the recent pushes; each row opens its kind's screen. */
	@Test
	public void m6NotificationCentreOpensEachKind() throws Exception {
		ServiceController<BackgroundService> bg = chatPushedInBackground();
		String hw = post("200001", "s/homework", "text", "完成练习册第12页").getJSONObject("data").getString("id");
		waitFor(() -> stored().size() == 2);
		// Account 100001 adds 100002 to group 500006, which gives the third push.
		post("100001", "s/group/500006/user", "userNum", "100002");
		waitFor(() -> stored().size() == 3);
		Notification n = shadowOf(manager()).getAllNotifications().get(0);
		// Opens what tapping the notification would open: the intent saved in its content
		// PendingIntent.
		open(shadowOf(n.contentIntent).getSavedIntent());
		Intent centre = next();
		assertEquals(A + "NotificationCenterActivity", screen(centre));
		NotificationCenterActivity nc = open(centre);
		ListView list = (ListView) nc.findViewById(R.id.view);
		// Rows are newest first: the group push at 0, homework at 1, chat at 2, as the clicks
		// below expect.
		waitFor(() -> list.getAdapter().getCount() == 3);
		drain();
		list.performItemClick(null, 0, 0);
		Intent group = next();
		assertEquals(A + "GroupProfileActivity", screen(group));
		assertEquals("500006", ((Jgroup) group.getSerializableExtra(P + "Object")).num);
		list.performItemClick(null, 1, 1);
		Intent homework = next();
		assertEquals(A + "HomeworkDetailActivity", screen(homework));
		assertEquals(hw, homework.getStringExtra(P + "String"));
		list.performItemClick(null, 2, 2);
		Intent chat = next();
		assertEquals(A + "ChatActivity", screen(chat));
		assertEquals("ch1001", chat.getStringExtra(P + "String"));
		// Opening each row marks its push read.
		for (PushNotification p : stored()) {
			assertTrue(p.isRead);
		}
		bg.destroy();
	}

	/** M6: a group message pushed while the centre is open shows at once, once, and opens the message. */
	@Test
	public void m6PushWhileTheCentreIsOpenShowsOnceAndOpensTheMessage() throws Exception {
		ServiceController<BackgroundService> bg = chatPushedInBackground();
		NotificationCenterActivity nc = open(new Intent(JJGApp.appContext, NotificationCenterActivity.class));
		ListView list = (ListView) nc.findViewById(R.id.view);
		waitFor(() -> list.getAdapter().getCount() == 1);
		String msg = post("100003", "s/group/500002/msg", "type", "1", "txt", "周六八点球场见").getJSONObject("data")
				.getJSONObject("msg").getString("id");
		// The push must reach both storage and the open list without a reload.
		waitFor(() -> stored().size() == 2 && list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		front.pause().resume(); // the list loads again
		settle();
		// Reloading after the live insert still gives 2 rows, so the pushed row was not added
		// twice.
		assertEquals(2, list.getAdapter().getCount());
		drain();
		list.performItemClick(null, 0, 0);
		Intent details = next();
		assertEquals(A + "JmessageDetailsActivity", screen(details));
		assertEquals(msg, details.getStringExtra(P + "String"));
		bg.destroy();
	}

	/**
	 * M7: the service MainActivity starts runs push (a push arrives though KPush was stopped),
	 * refreshes the unread counts, and a start of type 2 wakes the publisher for a saved draft.
	 */
	@Test
	public void m7BackgroundServicePushCountsAndDrafts() throws Exception {
		signInToMain("100002", "liumin2024");
		waitFor(() -> DictionaryDao.getUnreadBulletin() > 0);
		// With the push manager stopped, a push that still arrives below must come through the
		// service.
		KPushManager.getInstance().stop();
		// Zeroed, so a later positive count proves the service refreshed it.
		DictionaryDao.setUnreadChats(0);
		ServiceController<BackgroundService> bg = startedService();
		waitFor(() -> DictionaryDao.getUnreadChats() > 0);
		assertTrue(DictionaryDao.getUnreadChats() > 0);
		leave();
		post("200001", "s/chat/ch1001/entry", "type", "1", "content", "明天带水彩笔");
		waitFor(() -> stored().size() == 1);
		assertEquals("ch1001", stored().get(0).chatId);
		Intent publish = new Intent(JJGApp.appContext, PublishMessageActivity.class);
		publish.putExtra("grp_num", "500002");
		PublishMessageActivity pm = open(publish);
		((EditText) pm.findViewById(R.id.publish_message_edit)).setText("周六上午九点集合");
		((ViewGroup) pm.findViewById(R.id.title_panel)).getChildAt(1).performClick();
		Intent type2 = null;
		// Each settle takes about 200 ms, so this waits roughly 20 s for the publisher to request
		// a service start.
		for (int i = 0; i < 100 && type2 == null; i++) {
			settle();
			type2 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// The start extra defaults to 0, so 2 shows a draft start was requested.
		assertEquals(2, type2.getIntExtra(P + "Type", 0));
		// Passes that request to the running service as its second start.
		bg.withIntent(type2).startCommand(0, 2);
		waitFor(() -> published("周六上午九点集合"));
		assertTrue(published("周六上午九点集合"));
		bg.destroy();
	}

	// ---- rules and error paths ----

	/** A session signed out elsewhere: the poll gets 401, the push sign-in again 401, and polling stops. */
	@Test
	public void signedOutSessionStopsPolling() throws Exception {
		signInToMain("100002", "liumin2024");
		waitFor(() -> polling());
		assertTrue(polling());
		// Signs out with the app's own token, which invalidates the session the poll thread uses.
		postAs("100002", AccountDao.getCurrentAccount().token, "s/signout");
		waitFor(() -> !polling());
		assertFalse(polling());
	}

	/** A failed poll (the push server gone) backs off keeping the cursor of the pushes already taken. */
	@Test
	public void failedPollBacksOffKeepingCursor() throws Exception {
		signInToMain("100002", "liumin2024");
		leave();
		ServiceController<BackgroundService> bg = startedService();
		post("200001", "s/chat/ch1001/entry", "type", "1", "content", "明天带水彩笔");
		waitFor(() -> stored().size() == 1);
		// Pref key prefix for this account's push session: the MD5 hex of the device id, then the
		// user number, then the token.
		String ptoken = MessageUtil.md5Hex(DeviceUtil.getDeviceId()) + "100002" + AccountDao.getCurrentAccount().token;
		server.stop();
		// After the server is gone, the etag stored under that key must still be the one left by
		// the push already taken.
		waitFor(() -> JJGApp.prefs.getString(ptoken + "-etag", "").equals("\"1\""));
		assertEquals("\"1\"", JJGApp.prefs.getString(ptoken + "-etag", null));
		assertTrue(polling()); // asleep before the next try, not stopped
		bg.destroy();
	}

	/**
	 * Reads the server's "messages" list under the state lock and checks whether its text form
	 * contains the message.
	 */
	boolean published(String text) {
		synchronized (server.state()) {
			return server.state().list("messages").toString().contains(text);
		}
	}

	/**
	 * Ten rounds of a 20 ms sleep followed by draining the main looper, so results that background
	 * threads post get run.
	 */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the sleep fails the test.
				throw new AssertionError(e);
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
	}
}

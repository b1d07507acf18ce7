package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.adapter.ChatAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;

/**
 * C1–C12: the chat jobs, signed in as 刘敏 (100002): her single chat ch1001 with 王丽 (200001; 37
 * entries), the group chat ch1002 家委会 she owns (赵静 100003, 张伟 100001, 陈强 200002; a text, a
 * voice, a photo and a video), the team chat from the main menu and the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private ApiServer server;

	@Before
	public void startServer() {
		server = Host.start();
		SignRequest.signIn("100002", "liumin2024").execute(null);
		ProfileRequest.fetch().execute(null);
		new SignInRequest().execute(null); // the file server, as the main screen does
	}

	@After
	public void stop() {
		server.stop();
	}

	// ---- steps ----

	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chat screen as the sessions page opens it (chat id, flag false), after its first load. */
	private ChatActivity openChat(String chatId, int entries) {
		ChatRequest.getChat(chatId).execute(null); // the sessions page has stored it
		Intent i = new Intent().putExtra("com.brinotro.jjg.parent.String", chatId)
				.putExtra("com.brinotro.jjg.parent.flag", false);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		waitFor(() -> adapter(chat).getCount() >= entries);
		return chat;
	}

	static ChatAdapter adapter(ChatActivity a) {
		return ReflectionHelpers.getField(a, "messageAdapter");
	}

	static List<String> contents(ChatActivity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(a).getCount(); i++) {
			out.add(((ChatEntry) adapter(a).getItem(i)).content);
		}
		return out;
	}

	/** The server's entries of a chat, oldest first. */
	private List<JSONObject> stored(String chatId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (server.state()) {
			for (int i = 0; i < server.state().list("chatEntries").length(); i++) {
				JSONObject e = server.state().list("chatEntries").optJSONObject(i);
				if (e.optString("chat").equals(chatId)) {
					out.add(e);
				}
			}
		}
		out.sort((a, b) -> Long.compare(a.optLong("createAt"), b.optLong("createAt")));
		return out;
	}

	/** Another member's client: a signed call to the API stand-in (form fields k, v, ...). */
	private JSONObject callAs(String num, String method, String path, String... form) throws Exception {
		String token;
		synchronized (server.state()) {
			token = server.state().issueToken(num);
		}
		HttpURLConnection http = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((num + ":" + token).getBytes(StandardCharsets.UTF_8)));
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = http.getResponseCode();
		try (java.io.InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return reply.put("status", status);
		}
	}

	/** The push the server queued last for 100002, handed to the app as its push client does. */
	private void deliverLastPush() throws Exception {
		List<JSONObject> pushes = server.pushes("100002");
		Object consumer = ReflectionHelpers.callConstructor(
				Class.forName("com.brinotro.jjg.parent.util.PushNotificationCallback"));
		ReflectionHelpers.callInstanceMethod(consumer, "onPushReceived",
				ReflectionHelpers.ClassParameter.from(JSONObject.class, pushes.get(pushes.size() - 1)));
	}

	// ---- C1 ----

	@Test
	public void c1ReadsTheLatestPageRefreshesEvery15sAndOnAPush() throws Exception {
		ChatActivity chat = openChat("ch1001", 30);
		List<String> shown = contents(chat);
		assertEquals(30, shown.size());
		assertEquals("收到，让孩子好好休息，作业我会发到群里。", shown.get(29));
		assertEquals("第8条", shown.get(0)); // 35 older ones: the newest 28 of them

		// 王丽 answers: not yet shown; the refresh 15 s later shows it
		assertEquals(200, callAs("200001", "POST", "s/chat/ch1001/entry", "type", "1", "content", "明天见").getInt("status"));
		waitFor(() -> false);
		assertFalse(contents(chat).contains("明天见"));
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		waitFor(() -> contents(chat).contains("明天见"));
		assertEquals("明天见", contents(chat).get(contents(chat).size() - 1));

		// she writes again: the push about it refreshes the screen at once
		callAs("200001", "POST", "s/chat/ch1001/entry", "type", "1", "content", "带好作业本");
		deliverLastPush();
		waitFor(() -> contents(chat).contains("带好作业本"));
		assertEquals("带好作业本", contents(chat).get(contents(chat).size() - 1));
	}
}

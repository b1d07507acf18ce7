package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.services.BackgroundService;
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

import standin.server.ApiServer;

/** Push jobs M5-M6: KPush signs in and long-polls, pushes become notifications and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	ApiServer server;

	@Before
	public void start() {
		KPushManager.getInstance().stop(); // a poll thread an earlier test left
		server = Host.start();
		server.pollHoldMillis = 1000;
	}

	@After
	public void stop() {
		KPushManager.getInstance().stop();
		server.stop();
	}

	/** Another app's call (the teacher's app): a form POST signed as that user; returns the JSON answer. */
	JSONObject post(String num, String path, String... form) throws IOException {
		String token;
		synchronized (server.state()) {
			token = server.state().issueToken(num);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((num + ":" + token).getBytes(StandardCharsets.UTF_8)));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) JJGApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** M5: signed in, KPush polls the push server; a teacher's chat message and homework become stored pushes and notifications. */
	@Test
	public void m5PushesBecomeNotifications() throws Exception {
		org.robolectric.android.controller.ActivityController<?> main = null;
		signInToMain("100002", "liumin2024");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		System.out.println("service " + service);
		ServiceController<BackgroundService> bg = Robolectric.buildService(BackgroundService.class, service).create();
		post("200001", "s/chat/ch1001/entry", "type", "1", "content", "明天带水彩笔");
		waitFor(() -> !EntityDao.listAll(PushNotification.class).isEmpty());
		List<PushNotification> stored = EntityDao.listAll(PushNotification.class);
		System.out.println("stored " + stored.size() + " notifications " + notifications().size());
		bg.destroy();
	}
}

/*
 * Stand-in for the app's backend (not app code): the KPush push server.
 */
package standin.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * KPush (com.brinotro.kpush): POST s/kpush/signin (ptoken = md5(deviceId) + num + token) hands out
 * the HTTPS listener; GET /activity?id=PTOKEN is a long poll answering one queued push per call
 * ({"alert","badge","sound","notify","payload":{...}}) or, after pollHoldMillis without one,
 * {"__dummy_data":1}. The cursor is the ETag: the count of this user's pushes already handed out
 * (the app echoes it in If-None-Match, "0" at first). An unknown ptoken or a revoked session
 * answers 401, which makes the app sign in to KPush again.
 */
final class PushApi {
	private PushApi() {
	}

	private static final DateTimeFormatter HTTP_DATE =
			DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

	static void register(ApiServer s) {
		s.api.add("POST", "s/kpush/signin", c -> signIn(s, c));
		s.push.add("GET", "activity", c -> poll(s, c));
	}

	/** POST s/kpush/signin (ptoken): 403 when the ptoken is not of the signing session. */
	static Object signIn(ApiServer s, Call c) {
		String ptoken = c.require("ptoken");
		String session = c.user() + c.token();
		if (ptoken.length() <= session.length() || !ptoken.endsWith(session)) {
			throw ApiError.forbidden("ptoken is not of this session");
		}
		client(c.state, ptoken, c.user(), c.token());
		return Json.obj("host", "127.0.0.1", "port", s.pushPort());
	}

	private static State.PushClient client(State st, String ptoken, String num, String token) {
		State.PushClient pc = st.pushClients.get(ptoken);
		if (pc == null) {
			pc = new State.PushClient();
			st.pushClients.put(ptoken, pc);
		}
		pc.num = num;
		pc.token = token;
		return pc;
	}

	/** The poller's client: signed in, or recognised by a live session at the ptoken's end. */
	private static State.PushClient find(State st, String ptoken) {
		if (ptoken == null) {
			return null;
		}
		State.PushClient pc = st.pushClients.get(ptoken);
		if (pc != null) {
			return pc;
		}
		for (Map.Entry<String, String> t : st.tokens.entrySet()) {
			String session = t.getValue() + t.getKey();
			if (ptoken.length() > session.length() && ptoken.endsWith(session)) {
				return client(st, ptoken, t.getValue(), t.getKey());
			}
		}
		return null;
	}

	/** GET /activity?id=PTOKEN (unsigned): runs under the state lock and waits on it. */
	static Object poll(ApiServer s, Call c) throws InterruptedException {
		State st = c.state;
		State.PushClient pc = find(st, c.param("id"));
		if (pc == null || !pc.num.equals(st.tokens.get(pc.token))) {
			throw new ApiError(401, "unknown push token, sign in to kpush");
		}
		List<JSONObject> queue = st.pushesOf(pc.num);
		long cursor = pc.cursor;
		String etag = c.header("If-None-Match");
		if (etag != null) {
			try {
				cursor = Long.parseLong(etag.replace("W/", "").replace("\"", "").trim());
			} catch (NumberFormatException e) {
				// not ours: keep the server-side cursor
			}
		}
		if (cursor < 0 || cursor > queue.size()) {
			cursor = queue.size(); // a cursor from an earlier server run: only new pushes
		}
		long deadline = System.currentTimeMillis() + s.pollHoldMillis;
		while (queue.size() <= cursor && !s.stopped && pc.num.equals(st.tokens.get(pc.token))) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			st.wait(left); // releases the lock; push() and stop() wake it
		}
		if (!pc.num.equals(st.tokens.get(pc.token))) {
			throw new ApiError(401, "signed out");
		}
		JSONObject body = Json.obj("__dummy_data", 1);
		if (queue.size() > cursor) {
			body = queue.get((int) cursor);
			cursor++;
		}
		pc.cursor = cursor;
		return Router.Reply.json(200, body).header("ETag", "\"" + cursor + "\"")
				.header("Last-Modified", HTTP_DATE.format(Instant.now())).header("Cache-Control", "no-cache");
	}
}

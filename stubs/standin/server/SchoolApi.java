/*
 * Stand-in for the app's backend (not app code): school records (homework, tests and marks, class
 * performance, timetables) and the class of the signed-in parent.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school area, answered from the seed's "homework", "tests" (with each subject's marks),
 * "performance" and "timetables" collections. A parent sees the records of their own class
 * (users[num].classId) and their child's (users[num].child) share of the homework completion;
 * another class answers 403, a missing or withdrawn record 404. Time bounds "since"/"until" are
 * exclusive, lists come newest first. Callers in the app: HomeworkRequest, TestRequest,
 * PerformanceRequest, ClassInfoRequest, CourseRequest.
 */
final class SchoolApi {
	private SchoolApi() {
	}

	static final long DAY = 86400000L;

	static void register(ApiServer s) {
		resolveDays(s.state);
		storeMedia(s.state);
		Router r = s.api;
		r.add("GET", "s/me/homework", SchoolApi::homeworkList);
		r.add("GET", "s/me/homework/search", SchoolApi::homeworkSearch);
		r.add("GET", "s/homework/{id}", SchoolApi::homework);
		r.add("GET", "s/homework/{id}/class/{classId}/chat", SchoolApi::homeworkChat);
		r.add("GET", "s/user/{id}/test", SchoolApi::childTests);
		r.add("GET", "s/class/{id}/test/search", SchoolApi::searchTests);
		r.add("GET", "s/test/{id}", SchoolApi::test);
		r.add("GET", "s/class/{id}/performance", SchoolApi::performance);
		r.add("GET", "s/class/{id}/course", SchoolApi::courses);
		r.add("GET", "s/me/class", SchoolApi::myClass);
	}

	// ---- seed ----

	/** "@day:N" in a school record's time fields becomes the start time plus N days. */
	private static void resolveDays(State st) {
		long now = st.now();
		for (String name : new String[] {"homework", "tests", "performance", "timetables"}) {
			for (JSONObject o : Json.objects(st.list(name))) {
				for (String key : new String[] {"createAt", "publishDate", "completeDate"}) {
					String v = o.optString(key);
					if (v.startsWith("@day:")) {
						Json.put(o, key, now + Math.round(Double.parseDouble(v.substring(5)) * DAY));
					}
				}
			}
		}
	}

	/** The homework's voice note (3 s of AMR-NB) and PDF attachment the seed refers to. */
	private static void storeMedia(State st) {
		byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		byte[] amr = new byte[head.length + 150 * 32];
		System.arraycopy(head, 0, amr, 0, head.length);
		for (int i = head.length; i < amr.length; i += 32) {
			amr[i] = 0x3C; // 12.2 kbit/s frame header, 20 ms each
		}
		st.storeFile('a', amr, "200001", "hw-voice-1").len = 3;
		String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\n"
				+ "trailer<</Root 1 0 R>>\n%%EOF\n";
		st.storeFile('v', pdf.getBytes(StandardCharsets.US_ASCII), "200002", "hw-att-pdf");
	}

	// ---- helpers ----

	/** The caller's class record; 403 when the caller has none. */
	private static JSONObject myClassRecord(Call c) {
		JSONObject k = c.state.classes.get(c.me().optString("classId"));
		if (k == null) {
			throw ApiError.forbidden("not in a class");
		}
		return k;
	}

	/** The class of the path: 404 unknown, 403 not the caller's. */
	private static JSONObject classOfPath(Call c, String id) {
		if (!c.state.classes.containsKey(id)) {
			throw ApiError.notFound("no such class: " + id);
		}
		JSONObject k = myClassRecord(c);
		if (!k.optString("id").equals(id)) {
			throw ApiError.forbidden("not your class");
		}
		return k;
	}

	private static long longParam(Call c, String name) {
		String v = c.param(name);
		try {
			return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad " + name + ": " + v);
		}
	}

	/** Records newest first, inside the exclusive bounds (0 = none), at most count (0 = all). */
	private static List<JSONObject> window(List<JSONObject> all, long since, long until, int count) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			long at = o.optLong("createAt");
			if ((since <= 0 || at > since) && (until <= 0 || at < until)) {
				out.add(o);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createAt")).reversed());
		return count > 0 && out.size() > count ? new ArrayList<JSONObject>(out.subList(0, count)) : out;
	}

	private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
		int from = Math.min(list.size(), Math.max(0, page) * size);
		return new ArrayList<JSONObject>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static JSONArray users(State st, List<JSONObject> records, String key) {
		Set<String> nums = new LinkedHashSet<String>();
		for (JSONObject o : records) {
			nums.add(o.optString(key));
		}
		return st.publicUsers(nums);
	}

	private static JSONObject classOut(JSONObject k) {
		return Json.obj("id", k.optString("id"), "name", k.optString("name"), "v", k.optInt("v", 1),
				"teachers", Json.copy(k.optJSONArray("teachers") != null ? k.optJSONArray("teachers") : new JSONArray()));
	}

	// ---- homework ----

	/** The class's homework that is not withdrawn. */
	private static List<JSONObject> homeworkOf(State st, String classId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : Json.objects(st.list("homework"))) {
			if (!h.optBoolean("withdrawn") && Json.strings(h.optJSONArray("classId")).contains(classId)) {
				out.add(h);
			}
		}
		return out;
	}

	/** A homework as a parent sees it: the completion of their child only. */
	private static JSONObject homeworkOut(JSONObject h, String classId, String child) {
		JSONObject o = Json.copy(h);
		o.remove("withdrawn");
		o.remove("readBy");
		JSONObject all = h.optJSONObject("completion");
		JSONObject mine = all == null || all.optJSONObject(classId) == null ? null
				: all.optJSONObject(classId).optJSONObject(child);
		Json.put(o, "completion", mine == null ? new JSONObject() : Json.obj(classId, Json.obj(child, Json.copy(mine))));
		return o;
	}

	private static JSONObject homeworkReply(Call c, JSONObject k, List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject h : list) {
			out.put(homeworkOut(h, k.optString("id"), c.me().optString("child")));
		}
		return Json.obj("users", users(c.state, list, "sender"), "classes", new JSONArray().put(classOut(k)),
				"homeworks", out);
	}

	/** GET s/me/homework?since&until&count (E1). */
	static Object homeworkList(Call c) {
		JSONObject k = myClassRecord(c);
		return homeworkReply(c, k, window(homeworkOf(c.state, k.optString("id")), longParam(c, "since"),
				longParam(c, "until"), c.intParam("count", 25)));
	}

	/**
	 * GET s/me/homework/search?subject&publishDate&completeDate&page&count (E4). The dates are
	 * offsets from now in ms: published at or after now+publishDate, due at or before
	 * now+completeDate; 0 or absent = no bound.
	 */
	static Object homeworkSearch(Call c) {
		JSONObject k = myClassRecord(c);
		String subject = c.param("subject");
		long now = c.state.now();
		long from = longParam(c, "publishDate");
		long to = longParam(c, "completeDate");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject h : window(homeworkOf(c.state, k.optString("id")), 0, 0, 0)) {
			if ((subject == null || subject.isEmpty() || subject.equals(h.optString("subject")))
					&& (from == 0 || h.optLong("publishDate") >= now + from)
					&& (to == 0 || h.optLong("completeDate") <= now + to)) {
				hits.add(h);
			}
		}
		return homeworkReply(c, k, page(hits, c.intParam("page", 0), c.intParam("count", 25)));
	}

	private static JSONObject findHomework(Call c, JSONObject k) {
		for (JSONObject h : homeworkOf(c.state, k.optString("id"))) {
			if (h.optString("id").equals(c.var("id"))) {
				return h;
			}
		}
		throw ApiError.notFound("no such homework (withdrawn?): " + c.var("id"));
	}

	/** GET s/homework/{id} (E2): the homework, marked read by the caller; 404 when withdrawn. */
	static Object homework(Call c) {
		JSONObject k = myClassRecord(c);
		JSONObject h = findHomework(c, k);
		JSONArray read = h.optJSONArray("readBy");
		if (read == null) {
			read = new JSONArray();
			Json.put(h, "readBy", read);
		}
		if (!Json.strings(read).contains(c.user())) {
			read.put(c.user());
		}
		List<JSONObject> one = new ArrayList<JSONObject>();
		one.add(h);
		return homeworkReply(c, k, one);
	}

	/**
	 * GET s/homework/{id}/class/{classId}/chat (E3): the class's discussion chat of the homework
	 * (teachers and parents of the class; made on first use), stored with the chats.
	 */
	static Object homeworkChat(Call c) {
		JSONObject k = classOfPath(c, c.var("classId"));
		JSONObject h = findHomework(c, k);
		State st = c.state;
		JSONObject chat = null;
		for (JSONObject ch : Json.objects(st.list("chats"))) {
			if (h.optString("id").equals(ch.optString("homework")) && k.optString("id").equals(ch.optString("classId"))) {
				chat = ch;
			}
		}
		if (chat == null) {
			Set<String> members = new LinkedHashSet<String>();
			for (JSONObject t : Json.objects(k.optJSONArray("teachers"))) {
				members.add(t.optString("num"));
			}
			for (JSONObject u : st.users.values()) {
				if (u.optInt("type") == 2 && k.optString("id").equals(u.optString("classId"))) {
					members.add(u.optString("num"));
				}
			}
			chat = Json.obj("id", "ch-" + h.optString("id") + "-" + k.optString("id"), "v", 1, "type", 1, "createAt", st.now(),
					"name", k.optString("name") + " " + h.optString("subject") + "作业讨论", "news", "",
					"members", Json.arr(members), "owner", h.optString("sender"),
					"homework", h.optString("id"), "classId", k.optString("id"));
			st.list("chats").put(chat);
		}
		JSONObject out = Json.obj("id", chat.optString("id"), "v", chat.optInt("v", 1), "type", chat.optInt("type"),
				"createAt", chat.optLong("createAt"), "name", chat.optString("name"), "news", chat.optString("news"),
				"members", Json.copy(chat.optJSONArray("members")), "owner", chat.optString("owner"));
		return Json.obj("users", st.publicUsers(Json.strings(chat.optJSONArray("members"))), "chat", out);
	}

	// ---- tests and marks ----

	private static List<JSONObject> testsOf(State st, String classId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : Json.objects(st.list("tests"))) {
			if (classId.equals(t.optString("classId"))) {
				out.add(t);
			}
		}
		return out;
	}

	private static JSONObject testReply(State st, JSONObject k, List<JSONObject> tests) {
		JSONArray out = new JSONArray();
		for (JSONObject t : tests) {
			out.put(Json.copy(t));
		}
		return Json.obj("tests", out, "users", users(st, tests, "sender"), "classes", new JSONArray().put(classOut(k)));
	}

	/** GET s/user/{child}/test?since&until&count (E5): the tests of the caller's child's class. */
	static Object childTests(Call c) {
		String child = c.var("id");
		if (!child.equals(c.me().optString("child"))) {
			throw ApiError.forbidden("not your child: " + child);
		}
		JSONObject k = c.state.classes.get(c.state.requireUser(child).optString("classId"));
		if (k == null) {
			throw ApiError.notFound("the child is in no class");
		}
		return testReply(c.state, k, window(testsOf(c.state, k.optString("id")), longParam(c, "since"),
				longParam(c, "until"), c.intParam("count", 10)));
	}

	/**
	 * GET s/class/{id}/test/search?subject&month=yyyyMM&page&pageCount (E6): the class's tests
	 * with that subject, created in that month (the server's time zone).
	 */
	static Object searchTests(Call c) {
		JSONObject k = classOfPath(c, c.var("id"));
		String subject = c.param("subject");
		String month = c.param("month");
		if (month != null && !month.matches("\\d{6}")) {
			throw ApiError.badRequest("bad month: " + month);
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		Calendar cal = Calendar.getInstance();
		for (JSONObject t : window(testsOf(c.state, k.optString("id")), 0, 0, 0)) {
			boolean hasSubject = subject == null || subject.isEmpty();
			for (JSONObject s : Json.objects(t.optJSONArray("subjects"))) {
				hasSubject |= s.optString("name").equals(subject);
			}
			cal.setTimeInMillis(t.optLong("createAt"));
			String at = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
			if (hasSubject && (month == null || month.equals(at))) {
				hits.add(t);
			}
		}
		return testReply(c.state, k, page(hits, c.intParam("page", 0), c.intParam("pageCount", 50)));
	}

	/** GET s/test/{id} (E7): one test of the caller's class. */
	static Object test(Call c) {
		JSONObject k = myClassRecord(c);
		for (JSONObject t : testsOf(c.state, k.optString("id"))) {
			if (t.optString("id").equals(c.var("id"))) {
				List<JSONObject> one = new ArrayList<JSONObject>();
				one.add(t);
				return testReply(c.state, k, one);
			}
		}
		throw ApiError.notFound("no such test: " + c.var("id"));
	}

	// ---- class performance, timetables, the class ----

	/** GET s/class/{id}/performance?since&until&count (E8). */
	static Object performance(Call c) {
		JSONObject k = classOfPath(c, c.var("id"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject p : Json.objects(c.state.list("performance"))) {
			if (k.optString("id").equals(p.optString("classId"))) {
				all.add(p);
			}
		}
		List<JSONObject> list = window(all, longParam(c, "since"), longParam(c, "until"), c.intParam("count", 50));
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			out.put(Json.copy(p));
		}
		return Json.obj("users", users(c.state, list, "sender"), "performances", out);
	}

	/** GET s/class/{id}/course?count (E10): the class's timetables, newest first. */
	static Object courses(Call c) {
		JSONObject k = classOfPath(c, c.var("id"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject t : Json.objects(c.state.list("timetables"))) {
			if (k.optString("id").equals(t.optString("classId"))) {
				all.add(t);
			}
		}
		List<JSONObject> list = window(all, 0, 0, c.intParam("count", 0));
		JSONArray out = new JSONArray();
		for (JSONObject t : list) {
			out.put(Json.copy(t));
		}
		return Json.obj("users", users(c.state, list, "sender"), "courses", out);
	}

	/**
	 * GET s/me/class?v (E9): the caller's class with all its members (teachers, parents, pupils),
	 * or nothing when the caller's version v is current.
	 */
	static Object myClass(Call c) {
		JSONObject k = c.state.classes.get(c.me().optString("classId"));
		if (k == null || k.optInt("v", 1) == c.intParam("v", 0)) {
			return new JSONObject();
		}
		List<String> members = new ArrayList<String>();
		for (JSONObject u : c.state.users.values()) {
			if (k.optString("id").equals(u.optString("classId")) && !u.optBoolean("deleted")) {
				members.add(u.optString("num"));
			}
		}
		return Json.obj("class", classOut(k), "users", c.state.publicUsers(members));
	}
}

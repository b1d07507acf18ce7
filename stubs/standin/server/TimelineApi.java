/*
 * Stand-in for the app's backend (not app code): group timeline endpoints.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group's messages, their comments, emotions and visits, the activity feed and the POI search.
 * Callers in the app: GroupMessageRequest (a group's page, one message), DraftUploader (a new
 * message), MessageRequest (delete, visits), CommentRequest (comment, delete a comment, emotion,
 * older comments), NoteVisitsRequest, ActivityListRequest and PoiRequest.
 * <p>
 * A message record of the seed's "messages": id, v, type (1 text, 2 image, 3 voice, 4 video),
 * group, user (sender), createAt, userTime, txt, img, voice, len, picWidth, picHeight, at {name,
 * location [long, lat]}, with [nums], emotions [{emotion, user}], visits [nums], deleted. A
 * comment of "comments": msg, user, createAt, txt (the voice url for type 1), loc, type (0 text, 1
 * voice), len. An activity of "activities" (the feed of "owner"): id, owner, sender, type (1
 * comment, 5 emotion on a message of the owner, 6 homework), place, createAt, ext. A point of
 * interest of "pois": name, addr, long, lat. Group membership and rights come from the group
 * records (GroupApi). Failures: 403 not a member or no right, 404 no such group or message, 400 a
 * bad field.
 */
final class TimelineApi {
	private TimelineApi() {
	}

	/**
	 * Comments a message carries with it: the newest ones and the first; the details screen puts a
	 * "more" row after the first and fills the gap from s/msg/{id}/comments.
	 */
	static final int MSG_COMMENTS = 10;
	static final int COMMENT_PAGE = 20;
	static final int VISIT_PAGE = 20;
	static final int ACTIVITY_PAGE = 20;
	/** Within this distance (degrees) a point counts as near the asked coordinates. */
	static final double NEAR = 0.05;

	static void register(ApiServer s) {
		Router r = s.api;
		r.add("GET", "s/group/{g}/msg", TimelineApi::page);
		r.add("POST", "s/group/{g}/msg", TimelineApi::publish);
		r.add("GET", "s/msg/{id}", TimelineApi::one);
		r.add("DELETE", "s/msg/{id}", TimelineApi::delete);
		r.add("POST", "s/msg/visit", TimelineApi::visit);
		r.add("POST", "s/msg/{id}/comment", TimelineApi::comment);
		r.add("DELETE", "s/msg/{id}/comment/{at}/{u}", TimelineApi::deleteComment);
		r.add("POST", "s/msg/{id}/emotion", TimelineApi::emotion);
		r.add("GET", "s/msg/{id}/comments", TimelineApi::comments);
		r.add("GET", "s/msg/{id}/visits", TimelineApi::visits);
		r.add("GET", "s/activities", TimelineApi::activities);
		r.add("GET", "s/search/poi", TimelineApi::poi);
		s.hosts.add("GET", "maps/api/staticmap", TimelineApi::staticMap);
	}

	// ---- the state ----

	static JSONObject findMessage(State st, String id) {
		for (JSONObject m : Json.objects(st.list("messages"))) {
			if (m.optString("id").equals(id) && !m.optBoolean("deleted")) {
				return m;
			}
		}
		return null;
	}

	/** The message of the path's {id} in an open group the caller is a member of (404 / 403). */
	static JSONObject message(Call c) {
		JSONObject m = findMessage(c.state, c.var("id"));
		JSONObject g = m == null ? null : GroupApi.find(c.state, m.optString("group"));
		if (m == null || g == null || g.optBoolean("closed")) {
			throw ApiError.notFound("no such message: " + c.var("id"));
		}
		if (!GroupApi.isMember(g, c.user())) {
			throw ApiError.forbidden("not a member of group " + g.optString("num"));
		}
		return m;
	}

	static JSONObject groupOf(Call c, JSONObject m) {
		return GroupApi.find(c.state, m.optString("group"));
	}

	static List<JSONObject> commentsOf(State st, String msgId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject k : Json.objects(st.list("comments"))) {
			if (k.optString("msg").equals(msgId)) {
				out.add(k);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject k) -> k.optLong("createAt")).reversed());
		return out;
	}

	static JSONObject commentOut(JSONObject k) {
		return Json.obj("createAt", k.optLong("createAt"), "loc", k.optString("loc"), "txt", k.optString("txt"),
				"user", k.optString("user"), "len", k.optInt("len"), "type", k.optInt("type"));
	}

	/** The message object the client parses (JsonParser.parseMessage), with some of its comments. */
	static JSONObject view(State st, JSONObject m) {
		List<JSONObject> comments = commentsOf(st, m.optString("id"));
		JSONArray cs = new JSONArray();
		for (JSONObject k : comments.subList(0, Math.min(MSG_COMMENTS - 1, comments.size()))) {
			cs.put(commentOut(k));
		}
		if (comments.size() >= MSG_COMMENTS) { // the first comment heads the details' list
			cs.put(commentOut(comments.get(comments.size() - 1)));
		}
		JSONArray with = new JSONArray();
		for (String n : Json.strings(m.optJSONArray("with"))) {
			with.put(Json.obj("num", n));
		}
		List<String> visits = Json.strings(m.optJSONArray("visits"));
		JSONObject o = Json.obj("id", m.optString("id"), "v", m.optInt("v", 1), "txt", m.optString("txt"),
				"voice", m.optString("voice"), "type", m.optInt("type", 1), "img", m.optString("img"),
				"picHeight", m.optInt("picHeight"), "picWidth", m.optInt("picWidth"), "len", m.optInt("len"),
				"group", m.optString("group"), "createAt", m.optLong("createAt"), "userTime", m.optLong("userTime"),
				"emotions", Json.copy(m.optJSONArray("emotions") != null ? m.optJSONArray("emotions") : new JSONArray()),
				"visits", Json.arr(visits), "visitCount", visits.size(), "commentCount", comments.size(),
				"with", with, "user", m.optString("user"), "comments", cs);
		if (with.length() == 0) { // a message without mentions carries none
			o.remove("with");
		}
		if (m.optJSONObject("at") != null) {
			Json.put(o, "at", Json.copy(m.optJSONObject("at")));
		}
		return o;
	}

	/** Sender, mentioned, emotion givers, visitors and commenters of the messages. */
	static Set<String> usersOf(State st, List<JSONObject> msgs) {
		Set<String> nums = new LinkedHashSet<String>();
		for (JSONObject m : msgs) {
			nums.add(m.optString("user"));
			nums.addAll(Json.strings(m.optJSONArray("with")));
			nums.addAll(Json.strings(m.optJSONArray("visits")));
			for (JSONObject e : Json.objects(m.optJSONArray("emotions"))) {
				nums.add(e.optString("user"));
			}
			for (JSONObject k : commentsOf(st, m.optString("id"))) {
				nums.add(k.optString("user"));
			}
		}
		return nums;
	}

	static void addVisit(JSONObject m, String num) {
		List<String> v = Json.strings(m.optJSONArray("visits"));
		if (!v.contains(num)) {
			v.add(num);
			Json.put(m, "visits", Json.arr(v));
		}
	}

	static void changed(State st, JSONObject m) {
		st.changed(m);
	}

	static long longParam(Call c, String name) {
		String v = c.param(name);
		try {
			return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad " + name + ": " + v);
		}
	}

	/** Queues an activity for the message's sender (not for the sender's own deeds). */
	static void activity(Call c, JSONObject m, int type, JSONObject ext) {
		if (m.optString("user").equals(c.user())) {
			return;
		}
		State st = c.state;
		st.list("activities").put(Json.obj("id", st.newId("a"), "owner", m.optString("user"), "sender", c.user(),
				"type", type, "place", "", "createAt", st.now(), "ext", ext));
	}

	// ---- a group's timeline ----

	/**
	 * GET s/group/{g}/msg?since&until&count: the members' view, newest first inside the exclusive
	 * bounds; it counts as a visit of the timeline (GroupApi "reads").
	 */
	static Object page(Call c) {
		State st = c.state;
		JSONObject g = GroupApi.group(c);
		if (!GroupApi.isMember(g, c.user())) {
			throw ApiError.forbidden("not a member of group " + g.optString("num"));
		}
		long since = longParam(c, "since");
		long until = longParam(c, "until");
		int count = c.intParam("count", 25);
		List<JSONObject> msgs = new ArrayList<JSONObject>();
		for (JSONObject m : Json.objects(st.list("messages"))) {
			long at = m.optLong("createAt");
			if (m.optString("group").equals(g.optString("num")) && !m.optBoolean("deleted")
					&& (since <= 0 || at > since) && (until <= 0 || at < until)) {
				msgs.add(m);
			}
		}
		msgs.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("createAt")).reversed());
		if (count > 0 && msgs.size() > count) {
			msgs = new ArrayList<JSONObject>(msgs.subList(0, count));
		}
		JSONObject reads = g.optJSONObject("reads");
		if (reads == null) {
			reads = new JSONObject();
			Json.put(g, "reads", reads);
		}
		Json.put(reads, c.user(), st.now());
		JSONArray out = new JSONArray();
		for (JSONObject m : msgs) {
			out.put(view(st, m));
		}
		return Json.obj("users", st.publicUsers(usersOf(st, msgs)), "msgs", out);
	}

	/**
	 * POST s/group/{g}/msg type, userTime, txt, attachments (the uploads' JSON: i image, v video,
	 * a voice), with (JSON array of nums), place, long, lat: a new message (needs the post right),
	 * pushed to the other members.
	 */
	static Object publish(Call c) {
		State st = c.state;
		JSONObject g = GroupApi.group(c);
		GroupApi.need(c, g, GroupApi.NEW_MSG);
		int type = c.intParam("type", 1);
		if (type < 1 || type > 4) {
			throw ApiError.badRequest("bad type: " + type);
		}
		String txt = c.param("txt") == null ? "" : c.param("txt");
		JSONObject m = Json.obj("id", st.newId("m"), "v", 1, "type", type, "group", g.optString("num"), "user", c.user(),
				"createAt", st.now(), "userTime", longParam(c, "userTime"), "txt", txt, "img", "", "voice", "", "len", 0,
				"picWidth", 0, "picHeight", 0, "emotions", new JSONArray(), "visits", new JSONArray());
		String attachments = c.param("attachments");
		if (attachments != null && !attachments.isEmpty()) {
			JSONArray list;
			try {
				list = new JSONArray(attachments);
			} catch (Exception e) {
				throw ApiError.badRequest("bad attachments");
			}
			for (int i = 0; i < list.length(); i++) {
				State.StoredFile f = st.attachment(String.valueOf(list.opt(i)));
				if (f.type == 'a') {
					Json.put(m, "voice", f.url);
					Json.put(m, "len", f.len > 0 ? f.len : list.optJSONObject(i).optInt("len"));
				} else {
					JSONObject a = list.optJSONObject(i);
					Json.put(m, "img", f.url);
					Json.put(m, "picWidth", f.width > 0 ? f.width : a.optInt("width"));
					Json.put(m, "picHeight", f.height > 0 ? f.height : a.optInt("height"));
				}
			}
		}
		if ((type == 2 || type == 4) && m.optString("img").isEmpty() || type == 3 && m.optString("voice").isEmpty()) {
			throw ApiError.badRequest("type " + type + " needs its file");
		}
		if (type == 1 && txt.trim().isEmpty()) {
			throw ApiError.badRequest("empty message");
		}
		List<String> with = new ArrayList<String>();
		if (c.param("with") != null && !c.param("with").isEmpty()) {
			try {
				for (String n : Json.strings(new JSONArray(c.param("with")))) {
					if (GroupApi.isMember(g, n) && !with.contains(n)) {
						with.add(n);
					}
				}
			} catch (Exception e) {
				throw ApiError.badRequest("bad with");
			}
		}
		Json.put(m, "with", Json.arr(with));
		String place = c.param("place");
		if (place != null && !place.isEmpty()) {
			double lon = Double.parseDouble(c.require("long"));
			double lat = Double.parseDouble(c.require("lat"));
			Json.put(m, "at", Json.obj("name", place, "location", Json.arr(List.of(lon, lat))));
		}
		st.list("messages").put(m);
		String alert = c.me().optString("name") + " 在 " + g.optString("name") + " 发了新消息";
		for (String n : GroupApi.orderedMembers(g)) {
			if (!n.equals(c.user())) {
				c.server.push(n, alert, Json.obj("g", g.optString("num"), "msgId", m.optString("id")));
			}
		}
		List<JSONObject> one = new ArrayList<JSONObject>();
		one.add(m);
		return Json.obj("users", st.publicUsers(usersOf(st, one)), "msg", view(st, m));
	}

	// ---- one message ----

	/** GET s/msg/{id}: the message (a visit is told apart: s/msg/visit). */
	static Object one(Call c) {
		JSONObject m = message(c);
		List<JSONObject> one = new ArrayList<JSONObject>();
		one.add(m);
		return Json.obj("users", c.state.publicUsers(usersOf(c.state, one)), "msg", view(c.state, m));
	}

	/** DELETE s/msg/{id}: by its sender or a member with the delete-message right. */
	static Object delete(Call c) {
		JSONObject m = message(c);
		if (!m.optString("user").equals(c.user())) {
			GroupApi.need(c, groupOf(c, m), GroupApi.DEL_MSG);
		}
		Json.put(m, "deleted", true);
		changed(c.state, m);
		return null;
	}

	/** POST s/msg/visit id[]: the caller has seen these messages (unknown or foreign ones skipped). */
	static Object visit(Call c) {
		for (String id : c.params("id")) {
			JSONObject m = findMessage(c.state, id);
			JSONObject g = m == null ? null : groupOf(c, m);
			if (g != null && GroupApi.isMember(g, c.user())) {
				addVisit(m, c.user());
			}
		}
		return null;
	}

	/**
	 * POST s/msg/{id}/comment txt (at most 500) or len + voice (an AMR file part): needs the
	 * comment right; the sender gets an activity.
	 */
	static Object comment(Call c) {
		State st = c.state;
		JSONObject m = message(c);
		GroupApi.need(c, groupOf(c, m), GroupApi.COMMENT);
		byte[] voice = c.file("voice");
		JSONObject k;
		if (voice != null && voice.length > 0) {
			int len = c.intParam("len", 0);
			if (len <= 0 || len > 60) {
				throw ApiError.badRequest("bad len: " + len);
			}
			State.StoredFile f = st.storeFile('a', voice, c.user(), null);
			f.len = len;
			k = Json.obj("msg", m.optString("id"), "user", c.user(), "createAt", st.now(), "txt", f.url, "loc", "",
					"type", 1, "len", len);
		} else {
			String txt = c.require("txt");
			if (txt.length() > 500) {
				throw ApiError.badRequest("comment too long");
			}
			k = Json.obj("msg", m.optString("id"), "user", c.user(), "createAt", st.now(), "txt", txt, "loc", "",
					"type", 0, "len", 0);
		}
		for (JSONObject other : Json.objects(st.list("comments"))) {
			if (other.optLong("createAt") >= k.optLong("createAt")) { // one comment per ms
				Json.put(k, "createAt", other.optLong("createAt") + 1);
			}
		}
		st.list("comments").put(k);
		changed(st, m);
		activity(c, m, 1, Json.obj("msgId", m.optString("id"), "text", k.optInt("type") == 0 ? k.optString("txt") : ""));
		return commentOut(k);
	}

	/**
	 * DELETE s/msg/{id}/comment/{createAt}/{user}: by the commenter, the message's sender or a
	 * member with the delete-comment right.
	 */
	static Object deleteComment(Call c) {
		State st = c.state;
		JSONObject m = message(c);
		JSONArray all = st.list("comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject k = all.optJSONObject(i);
			if (k.optString("msg").equals(m.optString("id")) && String.valueOf(k.optLong("createAt")).equals(c.var("at"))
					&& k.optString("user").equals(c.var("u"))) {
				if (!k.optString("user").equals(c.user()) && !m.optString("user").equals(c.user())) {
					GroupApi.need(c, groupOf(c, m), GroupApi.DEL_COMMENT);
				}
				all.remove(i);
				changed(st, m);
				return null;
			}
		}
		throw ApiError.notFound("no such comment");
	}

	/** POST s/msg/{id}/emotion emotion (0-4): the caller's emotion on it, replacing an earlier one. */
	static Object emotion(Call c) {
		JSONObject m = message(c);
		int e = c.intParam("emotion", -1);
		if (e < 0 || e > 4) {
			throw ApiError.badRequest("bad emotion: " + e);
		}
		JSONArray out = new JSONArray();
		for (JSONObject x : Json.objects(m.optJSONArray("emotions"))) {
			if (!x.optString("user").equals(c.user())) {
				out.put(x);
			}
		}
		out.put(Json.obj("emotion", e, "user", c.user()));
		Json.put(m, "emotions", out);
		addVisit(m, c.user());
		changed(c.state, m);
		activity(c, m, 5, Json.obj("msgId", m.optString("id"), "text", "", "emotion", e));
		return null;
	}

	/** GET s/msg/{id}/comments?until=: a page of the comments older than until, newest first. */
	static Object comments(Call c) {
		State st = c.state;
		JSONObject m = message(c);
		long until = longParam(c, "until");
		List<JSONObject> older = new ArrayList<JSONObject>();
		for (JSONObject k : commentsOf(st, m.optString("id"))) {
			if (until <= 0 || k.optLong("createAt") < until) {
				older.add(k);
			}
		}
		List<JSONObject> page = older.subList(0, Math.min(COMMENT_PAGE, older.size()));
		JSONArray out = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject k : page) {
			out.put(commentOut(k));
			users.add(k.optString("user"));
		}
		return Json.obj("hasMore", older.size() > page.size() ? 1 : 0, "comments", out, "users", st.publicUsers(users));
	}

	/** GET s/msg/{id}/visits[?page=N]: page N of the visitors, each with the emotion given (-1 none). */
	static Object visits(Call c) {
		State st = c.state;
		JSONObject m = message(c);
		int p = Math.max(0, c.intParam("page", 0));
		List<String> all = Json.strings(m.optJSONArray("visits"));
		List<String> page = all.subList(Math.min(all.size(), p * VISIT_PAGE), Math.min(all.size(), p * VISIT_PAGE + VISIT_PAGE));
		JSONArray out = new JSONArray();
		for (String n : page) {
			int e = -1;
			for (JSONObject x : Json.objects(m.optJSONArray("emotions"))) {
				if (x.optString("user").equals(n)) {
					e = x.optInt("emotion");
				}
			}
			out.put(Json.obj("user", n, "emotion", e));
		}
		boolean more = (p + 1) * VISIT_PAGE < all.size();
		return Json.obj("hasMore", more ? 1 : 0, "visits", out, "users", st.publicUsers(page));
	}

	// ---- the activity feed ----

	/**
	 * GET s/activities[?since][&until]: the caller's activities newest first with the messages and
	 * homework they name; top-level "unread" counts those newer than the caller's previous look.
	 */
	static Object activities(Call c) {
		State st = c.state;
		long since = longParam(c, "since");
		long until = longParam(c, "until");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject a : Json.objects(st.list("activities"))) {
			long at = a.optLong("createAt");
			if (a.optString("owner").equals(c.user()) && (since <= 0 || at >= since) && (until <= 0 || at <= until)) {
				mine.add(a);
			}
		}
		mine.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("createAt")).reversed());
		if (mine.size() > ACTIVITY_PAGE) {
			mine = new ArrayList<JSONObject>(mine.subList(0, ACTIVITY_PAGE));
		}
		JSONObject me = c.me();
		long readAt = me.optLong("activitiesReadAt");
		int unread = 0;
		for (JSONObject a : Json.objects(st.list("activities"))) {
			if (a.optString("owner").equals(c.user()) && a.optLong("createAt") > readAt) {
				unread++;
			}
		}
		Json.put(me, "activitiesReadAt", st.now());
		JSONArray acts = new JSONArray();
		List<JSONObject> msgs = new ArrayList<JSONObject>();
		JSONArray homeworks = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject a : mine) {
			JSONObject ext = a.optJSONObject("ext") != null ? a.optJSONObject("ext") : new JSONObject();
			acts.put(Json.obj("id", a.optString("id"), "sender", a.optString("sender"), "type", a.optInt("type"),
					"place", a.optString("place"), "createAt", a.optLong("createAt"), "ext", Json.copy(ext)));
			users.add(a.optString("sender"));
			JSONObject m = findMessage(st, ext.optString("msgId"));
			if (m != null && !msgs.contains(m)) {
				msgs.add(m);
			}
			for (JSONObject h : Json.objects(st.list("homework"))) {
				if (h.optString("id").equals(ext.optString("homeworkId")) && !h.optBoolean("withdrawn")) {
					JSONObject o = Json.copy(h);
					o.remove("readBy");
					Json.put(o, "completion", new JSONObject());
					homeworks.put(o);
					users.add(h.optString("sender"));
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject m : msgs) {
			out.put(view(st, m));
		}
		users.addAll(usersOf(st, msgs));
		return Router.Reply.json(200, Json.obj("data", Json.obj("users", st.publicUsers(users), "msgs", out,
				"homeworks", homeworks, "activities", acts), "unread", unread));
	}

	// ---- places ----

	/**
	 * GET s/search/poi?lat&long[&q] | ?q: points near the coordinates (nearest first), those whose
	 * name or address holds q, or both; at top level "data".
	 */
	static Object poi(Call c) {
		String q = c.param("q") == null ? "" : c.param("q").trim();
		boolean located = c.param("lat") != null && c.param("long") != null;
		double lat = 0;
		double lon = 0;
		if (located) {
			try {
				lat = Double.parseDouble(c.param("lat").trim().replace(',', '.'));
				lon = Double.parseDouble(c.param("long").trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				throw ApiError.badRequest("bad lat/long");
			}
		}
		if (!located && q.isEmpty()) {
			throw ApiError.badRequest("need lat/long or q");
		}
		final double la = lat;
		final double lo = lon;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : Json.objects(c.state.list("pois"))) {
			boolean near = !located || Math.hypot(p.optDouble("lat") - la, p.optDouble("long") - lo) <= NEAR;
			boolean match = q.isEmpty() || p.optString("name").contains(q) || p.optString("addr").contains(q);
			if (near && match) {
				hits.add(p);
			}
		}
		if (located) {
			hits.sort(Comparator.comparingDouble((JSONObject p) -> Math.hypot(p.optDouble("lat") - la, p.optDouble("long") - lo)));
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : hits) {
			out.put(Json.obj("name", p.optString("name"), "addr", p.optString("addr"), "long", p.optDouble("long"),
					"lat", p.optDouble("lat")));
		}
		return out;
	}

	/**
	 * The static-map host (maps.google.com, reached through the proxy setting): GET
	 * maps/api/staticmap?size=WxH&markers=...: a picture of the asked size, marked in its middle.
	 */
	static Object staticMap(Call c) {
		String size = c.param("size") == null ? "" : c.param("size");
		String[] wh = size.split("x");
		int w;
		int h;
		try {
			w = Integer.parseInt(wh[0]);
			h = Integer.parseInt(wh[1]);
		} catch (RuntimeException e) {
			throw ApiError.badRequest("bad size: " + size);
		}
		if (w <= 0 || h <= 0 || w > 640 || h > 640 || c.param("markers") == null) {
			throw ApiError.badRequest("bad size or no markers");
		}
		return new Router.Reply(200, "image/png", Png.disc(w, h, 0xE8E4D8, 0x3366CC));
	}
}

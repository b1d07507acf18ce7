/*
 * Stand-in for the app's backend (not app code): chat endpoints.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chats and their entries (ChatRequest), the contact search of the contact picker
 * (GroupMembershipRequest.searchUsers) and the recent users. A chat record of the seed's "chats": the chat
 * object of the client (id, v, type 0 single / 1 group, createAt, name, news, members, owner) plus
 * the server's "hidden" (members who deleted a single chat; it comes back with the next entry),
 * "reads" {num: ms} and "team" (the app's team chat with the "team" user). A record of
 * "chatEntries": the entry object (id, createAt, type 1 text / 2 image / 3 voice / 4 video / 100 add
 * or create / 101 kick / 102 quit / 103 rename, content, loc, len, user, extUser) plus "chat". A
 * chat with "history": N gets N generated text entries, a minute apart, before its seeded ones.
 * Failures: 403 the caller is not (or no longer) a member, or not the owner for a removal; 404 no
 * such chat, or a user-addressed entry to no such (or a deleted) user; 400 missing fields.
 * A stored entry queues a push ({chatId}) for every other member.
 */
final class ChatApi {
	private ChatApi() {
	}

	static final int COUNT = 30;

	static void register(ApiServer s) {
		storeMedia(s.state);
		seedHistory(s.state);
		Router r = s.api;
		r.add("POST", "s/chat", ChatApi::create);
		r.add("GET", "s/chat/{id}", c -> chatReply(c.state, member(c)));
		r.add("DELETE", "s/chat/{id}", ChatApi::delete);
		r.add("GET", "s/chat/{id}/entry", ChatApi::entries);
		r.add("POST", "s/chat/{id}/entry", c -> send(c, member(c)));
		r.add("POST", "s/user/{uid}/entry", ChatApi::sendToUser);
		r.add("GET", "s/user/{uid}/chat", ChatApi::userChat);
		r.add("POST", "s/chat/{id}/user", ChatApi::addMembers);
		r.add("DELETE", "s/chat/{id}/user/{uid}", ChatApi::removeMember);
		r.add("POST", "s/chat/{id}/name", ChatApi::rename);
		r.add("GET", "s/recent/users", ChatApi::recentUsers);
		r.add("POST", "s/user/search", ChatApi::searchUsers);
	}

	// ---- seed ----

	/** The chat seed's voice (2 s of AMR-NB) and video (an mp4 header) the entries refer to. */
	private static void storeMedia(State st) {
		byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		byte[] amr = new byte[head.length + 100 * 32];
		System.arraycopy(head, 0, amr, 0, head.length);
		for (int i = head.length; i < amr.length; i += 32) {
			amr[i] = 0x3C; // 12.2 kbit/s frame header, 20 ms each
		}
		st.storeFile('a', amr, "100003", "chat-voice-1").len = 2;
		byte[] mp4 = new byte[2048];
		System.arraycopy(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
		st.storeFile('v', mp4, "100003", "chat-video-1");
	}

	private static void seedHistory(State st) {
		for (JSONObject chat : Json.objects(st.list("chats"))) {
			int n = chat.optInt("history");
			if (n <= 0) {
				continue;
			}
			long first = Long.MAX_VALUE;
			for (JSONObject e : entriesOf(st, chat.optString("id"))) {
				first = Math.min(first, e.optLong("createAt"));
			}
			if (first == Long.MAX_VALUE) {
				first = chat.optLong("createAt") + (n + 1) * 60000L;
			}
			List<String> members = Json.strings(chat.optJSONArray("members"));
			for (int i = 1; i <= n; i++) {
				st.list("chatEntries").put(Json.obj("id", chat.optString("id") + "-h" + i, "chat", chat.optString("id"),
						"createAt", first - (n - i + 1) * 60000L, "type", 1, "content", "第" + i + "条",
						"user", members.get(i % members.size())));
			}
		}
	}

	// ---- the state ----

	static JSONObject find(State st, String id) {
		for (JSONObject ch : Json.objects(st.list("chats"))) {
			if (ch.optString("id").equals(id)) {
				return ch;
			}
		}
		return null;
	}

	static List<String> members(JSONObject chat) {
		return Json.strings(chat.optJSONArray("members"));
	}

	/** The chat of the path's {id}: 404 none, 403 the caller is not a member. */
	static JSONObject member(Call c) {
		JSONObject chat = find(c.state, c.var("id"));
		if (chat == null) {
			throw ApiError.notFound("no such chat: " + c.var("id"));
		}
		if (!members(chat).contains(c.user())) {
			throw ApiError.forbidden("not a member of chat " + c.var("id"));
		}
		return chat;
	}

	static List<JSONObject> entriesOf(State st, String chatId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : Json.objects(st.list("chatEntries"))) {
			if (e.optString("chat").equals(chatId)) {
				out.add(e);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("createAt")));
		return out;
	}

	/** The single chat of two users, or null. */
	static JSONObject single(State st, String a, String b) {
		for (JSONObject ch : Json.objects(st.list("chats"))) {
			List<String> m = members(ch);
			if (ch.optInt("type") == 0 && m.size() == 2 && m.contains(a) && m.contains(b)) {
				return ch;
			}
		}
		return null;
	}

	static JSONObject newChat(State st, int type, String owner, List<String> members, String name) {
		JSONObject chat = Json.obj("id", st.newId("ch"), "v", 1, "type", type, "createAt", st.now(),
				"name", name == null ? "" : name, "news", "", "members", Json.arr(new ArrayList<String>(new LinkedHashSet<String>(members))),
				"owner", owner);
		st.list("chats").put(chat);
		return chat;
	}

	/** Stores an entry; a system entry (type >= 100) names the users it is about in extUser. */
	static JSONObject addEntry(Call c, JSONObject chat, int type, String content, List<String> extUsers) {
		State st = c.state;
		long at = st.now();
		for (JSONObject e : entriesOf(st, chat.optString("id"))) {
			at = Math.max(at, e.optLong("createAt") + 1); // entries of a chat keep distinct times
		}
		JSONObject e = Json.obj("id", st.newId("ce"), "chat", chat.optString("id"), "createAt", at, "type", type,
				"content", content == null ? "" : content, "user", c.user());
		if (extUsers != null) {
			Json.put(e, "extUser", Json.arr(extUsers));
		}
		st.list("chatEntries").put(e);
		Json.put(chat, "hidden", new JSONArray()); // a deleted single chat comes back
		return e;
	}

	static JSONObject entryOut(JSONObject e) {
		JSONObject out = Json.copy(e);
		out.remove("chat");
		return out;
	}

	static JSONObject chatOut(JSONObject chat) {
		return Json.obj("id", chat.optString("id"), "v", chat.optInt("v", 1), "type", chat.optInt("type"),
				"createAt", chat.optLong("createAt"), "name", chat.optString("name"), "news", chat.optString("news"),
				"members", Json.copy(chat.optJSONArray("members")), "owner", chat.optString("owner"));
	}

	static JSONObject chatReply(State st, JSONObject chat) {
		return Json.obj("users", st.publicUsers(members(chat)), "chat", chatOut(chat));
	}

	private static long longParam(Call c, String name) {
		String v = c.param(name);
		try {
			return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad " + name + ": " + v);
		}
	}

	private static void push(Call c, JSONObject chat, String alert) {
		for (String m : members(chat)) {
			if (!m.equals(c.user())) {
				c.server.push(m, alert, Json.obj("chatId", chat.optString("id")));
			}
		}
	}

	// ---- chats ----

	/** POST s/chat (num repeated, name): one other user gives the single chat (made when new), more a group chat. */
	static Object create(Call c) {
		State st = c.state;
		Set<String> others = new LinkedHashSet<String>(c.params("num"));
		others.remove(c.user());
		if (others.isEmpty()) {
			throw ApiError.badRequest("missing num");
		}
		for (String n : others) {
			st.requireUser(n);
		}
		JSONObject chat;
		if (others.size() == 1) {
			String other = others.iterator().next();
			chat = single(st, c.user(), other);
			if (chat == null) {
				chat = newChat(st, 0, c.user(), List.of(c.user(), other), null);
			}
		} else {
			List<String> members = new ArrayList<String>();
			members.add(c.user());
			members.addAll(others);
			chat = newChat(st, 1, c.user(), members, c.param("name"));
			addEntry(c, chat, 100, "", new ArrayList<String>(others));
			push(c, chat, "");
		}
		return chatReply(st, chat);
	}

	/** DELETE s/chat/{id}: a single chat is deleted for the caller; a group chat is left (102). */
	static Object delete(Call c) {
		JSONObject chat = member(c);
		if (chat.optInt("type") == 0) {
			JSONArray hidden = chat.optJSONArray("hidden") == null ? new JSONArray() : chat.optJSONArray("hidden");
			hidden.put(c.user());
			Json.put(chat, "hidden", hidden);
		} else {
			addEntry(c, chat, 102, "", null);
			List<String> m = members(chat);
			m.remove(c.user());
			Json.put(chat, "members", Json.arr(m));
			if (c.user().equals(chat.optString("owner")) && !m.isEmpty()) {
				Json.put(chat, "owner", m.get(0));
			}
			c.state.changed(chat);
		}
		return null;
	}

	/**
	 * GET s/chat/{id}/entry?since&until&count: entries newest first, from since (included: the app
	 * sees by the entry at since that the page joins what it holds) to before until.
	 */
	static Object entries(Call c) {
		JSONObject chat = member(c);
		long since = longParam(c, "since");
		long until = longParam(c, "until");
		int count = c.intParam("count", COUNT);
		List<JSONObject> all = entriesOf(c.state, chat.optString("id"));
		JSONArray ces = new JSONArray();
		Set<String> users = new LinkedHashSet<String>(members(chat));
		for (int i = all.size() - 1; i >= 0 && (count <= 0 || ces.length() < count); i--) {
			JSONObject e = all.get(i);
			long at = e.optLong("createAt");
			if ((since <= 0 || at >= since) && (until <= 0 || at < until)) {
				ces.put(entryOut(e));
				users.add(e.optString("user"));
				users.addAll(Json.strings(e.optJSONArray("extUser")));
			}
		}
		JSONObject reads = chat.optJSONObject("reads") == null ? new JSONObject() : chat.optJSONObject("reads");
		Json.put(reads, c.user(), c.state.now());
		Json.put(chat, "reads", reads);
		return Json.obj("users", c.state.publicUsers(users), "ces", ces);
	}

	/**
	 * An entry: type 1 text (content), 2 image, 3 voice, 4 video (attachment: the file server's
	 * answer for the upload, as the app sends it; content becomes the file's url, len the seconds).
	 */
	static Object send(Call c, JSONObject chat) {
		int type = c.intParam("type", 0);
		String content;
		int len = 0;
		String alert;
		if (type == 1) {
			content = c.require("content");
			alert = content;
		} else if (type == 2 || type == 3 || type == 4) {
			String attachment = c.require("attachment");
			State.StoredFile f = c.state.attachment(attachment);
			char expected = type == 2 ? 'i' : type == 3 ? 'a' : 'v';
			if (f.type != expected) {
				throw ApiError.badRequest("attachment is not of type " + expected);
			}
			content = f.url;
			len = type == 3 ? Json.parse(attachment).optInt("len", f.len) : 0;
			alert = type == 2 ? "[图片]" : type == 3 ? "[语音]" : "[视频]";
		} else {
			throw ApiError.badRequest("bad type: " + type);
		}
		JSONObject e = addEntry(c, chat, type, content, null);
		if (c.param("loc") != null && !c.param("loc").isEmpty()) {
			Json.put(e, "loc", c.param("loc"));
		}
		if (type == 3) {
			Json.put(e, "len", len);
		}
		push(c, chat, c.me().optString("name") + ": " + alert);
		JSONObject ce = entryOut(e);
		Json.put(ce, "chat", chatOut(chat));
		return Json.obj("users", c.state.publicUsers(members(chat)), "ce", ce);
	}

	/**
	 * POST s/user/{uid}/entry: to the chat named by "chatId" when given, else to the single chat
	 * with that user (made by this first entry); 404 when the user is unknown or deleted.
	 */
	static Object sendToUser(Call c) {
		State st = c.state;
		String chatId = c.param("chatId");
		JSONObject chat;
		if (chatId != null && !chatId.isEmpty()) {
			c.vars.put("id", chatId);
			chat = member(c);
		} else {
			JSONObject other = st.user(c.var("uid"));
			if (other == null || other.optBoolean("deleted")) {
				throw ApiError.notFound("no such user: " + c.var("uid"));
			}
			chat = single(st, c.user(), c.var("uid"));
			if (chat == null) {
				chat = newChat(st, 0, c.user(), List.of(c.user(), c.var("uid")), null);
			}
		}
		return send(c, chat);
	}

	/**
	 * GET s/user/{uid}/chat: the caller's single chat with that user, made when new. The app's team
	 * entry asks before it knows the team user (it sends no num: "null"), so a uid naming no user
	 * means the team user (the seed's user with "team": true), whose chat starts with a welcome.
	 */
	static Object userChat(Call c) {
		State st = c.state;
		String uid = c.var("uid");
		JSONObject other = st.user(uid);
		if (other == null) {
			for (JSONObject u : st.users.values()) {
				if (u.optBoolean("team")) {
					other = u;
				}
			}
			if (other == null) {
				throw ApiError.notFound("no such user: " + uid);
			}
			uid = other.optString("num");
		}
		JSONObject chat = single(st, c.user(), uid);
		if (chat == null) {
			chat = newChat(st, 0, uid, List.of(c.user(), uid), null);
			if (other.optBoolean("team")) {
				String me = c.user;
				c.user = uid;
				addEntry(c, chat, 1, other.optString("welcome", "您好，有问题请留言。"), null);
				c.user = me;
			}
		}
		return chatReply(st, chat);
	}

	/**
	 * POST s/chat/{id}/user (num repeated): a group chat gets them (entry 100); a single chat gives
	 * a new group chat of both and them.
	 */
	static Object addMembers(Call c) {
		JSONObject chat = member(c);
		State st = c.state;
		List<String> m = members(chat);
		List<String> added = new ArrayList<String>();
		for (String n : c.params("num")) {
			st.requireUser(n);
			if (!m.contains(n) && !added.contains(n)) {
				added.add(n);
			}
		}
		if (added.isEmpty()) {
			throw ApiError.badRequest("missing num");
		}
		if (chat.optInt("type") == 0) {
			m.addAll(added);
			chat = newChat(st, 1, c.user(), m, null);
			List<String> others = new ArrayList<String>(m);
			others.remove(c.user());
			addEntry(c, chat, 100, "", others);
		} else {
			m.addAll(added);
			Json.put(chat, "members", Json.arr(m));
			st.changed(chat);
			addEntry(c, chat, 100, "", added);
		}
		push(c, chat, "");
		return chatReply(st, chat);
	}

	/** DELETE s/chat/{id}/user/{uid}: the owner removes a member (entry 101). */
	static Object removeMember(Call c) {
		JSONObject chat = member(c);
		if (!c.user().equals(chat.optString("owner"))) {
			throw ApiError.forbidden("only the owner removes members");
		}
		List<String> m = members(chat);
		String uid = c.var("uid");
		if (uid.equals(c.user()) || !m.remove(uid)) {
			throw ApiError.notFound("not a member: " + uid);
		}
		Json.put(chat, "members", Json.arr(m));
		c.state.changed(chat);
		addEntry(c, chat, 101, "", List.of(uid));
		return chatReply(c.state, chat);
	}

	/** POST s/chat/{id}/name (name): renames a group chat (entry 103, content = the name). */
	static Object rename(Call c) {
		JSONObject chat = member(c);
		if (chat.optInt("type") == 0) {
			throw ApiError.badRequest("a single chat has no name");
		}
		String name = c.param("name") == null ? "" : c.param("name").trim();
		Json.put(chat, "name", name);
		c.state.changed(chat);
		addEntry(c, chat, 103, name, null);
		return chatReply(c.state, chat);
	}

	// ---- contacts ----

	/** GET s/recent/users: the people of the caller's chats, latest entry first (data = users). */
	static Object recentUsers(Call c) {
		State st = c.state;
		List<JSONObject> chats = new ArrayList<JSONObject>();
		for (JSONObject ch : Json.objects(st.list("chats"))) {
			if (members(ch).contains(c.user())) {
				chats.add(ch);
			}
		}
		chats.sort(Comparator.comparingLong((JSONObject ch) -> latest(st, ch)).reversed());
		Set<String> nums = new LinkedHashSet<String>();
		for (JSONObject ch : chats) {
			nums.addAll(members(ch));
		}
		nums.remove(c.user());
		return st.publicUsers(nums);
	}

	private static long latest(State st, JSONObject chat) {
		List<JSONObject> all = entriesOf(st, chat.optString("id"));
		return all.isEmpty() ? chat.optLong("createAt") : all.get(all.size() - 1).optLong("createAt");
	}

	/**
	 * POST s/user/search (q, scope "school"): users of the caller's school (the classes' users)
	 * whose name contains q or whose num is q, not the caller (data = users).
	 */
	static Object searchUsers(Call c) {
		State st = c.state;
		String q = c.require("q").trim();
		String school = st.school.optString("id");
		List<String> hits = new ArrayList<String>();
		for (JSONObject u : st.users.values()) {
			JSONObject k = st.classes.get(u.optString("classId"));
			if (k == null || !school.equals(k.optString("school")) || u.optString("num").equals(c.user())
					|| u.optBoolean("deleted")) {
				continue;
			}
			if (u.optString("name").contains(q) || u.optString("num").equals(q)) {
				hits.add(u.optString("num"));
			}
		}
		return st.publicUsers(hits);
	}
}

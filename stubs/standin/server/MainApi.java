/*
 * Stand-in for the app's backend (not app code): the main screen's chat sessions, and the push
 * of homework a teacher posts.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat sessions page (ChatRequest.listChats; UnreadRefreshTask counts the unread from the same
 * list) and the teacher's side of posting homework, which pushes to the class's parents. Chats,
 * entries, their "reads" {num: ms} and "hidden" [num] (a single chat deleted from the sessions
 * page, back with the next entry) are ChatApi's, which also answers DELETE s/chat/{id}.
 */
final class MainApi {
	private MainApi() {
	}

	static void register(ApiServer s) {
		Router r = s.api;
		r.add("GET", "s/home/chat", MainApi::sessions);
		r.add("POST", "s/homework", c -> postHomework(s, c));
	}

	// ---- chats ----

	/**
	 * GET s/home/chat[?id=..]: the caller's chats (only the asked ones when ids are given; not the
	 * ones the caller deleted), each {chat, entry (the latest, absent when none), unread (others'
	 * entries since the caller last read it)}, newest activity first, with the users they name.
	 */
	static Object sessions(Call c) {
		State st = c.state;
		String me = c.user();
		List<String> asked = c.params("id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject ch : Json.objects(st.list("chats"))) {
			if (!ChatApi.members(ch).contains(me) || Json.strings(ch.optJSONArray("hidden")).contains(me)
					|| (!asked.isEmpty() && !asked.contains(ch.optString("id")))) {
				continue;
			}
			JSONObject reads = ch.optJSONObject("reads");
			long read = reads == null ? 0 : reads.optLong(me);
			JSONObject latest = null;
			int unread = 0;
			for (JSONObject e : ChatApi.entriesOf(st, ch.optString("id"))) {
				latest = e; // oldest first
				if (e.optLong("createAt") > read && !e.optString("user").equals(me)) {
					unread++;
				}
			}
			JSONObject row = Json.obj("chat", ChatApi.chatOut(ch), "unread", unread);
			if (latest != null) {
				Json.put(row, "entry", ChatApi.entryOut(latest));
				users.add(latest.optString("user"));
			}
			users.addAll(ChatApi.members(ch));
			rows.add(row);
		}
		rows.sort((a, b) -> Long.compare(time(b), time(a)));
		return Json.obj("users", st.publicUsers(users), "chats", Json.arr(rows));
	}

	private static long time(JSONObject row) {
		JSONObject e = row.optJSONObject("entry");
		return e != null ? e.optLong("createAt") : row.optJSONObject("chat").optLong("createAt");
	}

	// ---- the teacher's side ----

	/**
	 * POST s/homework (the teacher app's call): subject, text, completeDate (ms, default a day
	 * later), classId (default the teacher's class). Stores the homework and pushes it to the
	 * class's parents (payload hwId, him). 403 for a caller who is not a teacher of that class.
	 */
	static Object postHomework(ApiServer s, Call c) {
		State st = c.state;
		JSONObject me = c.me();
		String classId = c.param("classId") != null ? c.param("classId") : me.optString("classId");
		if (me.optInt("type") != 3 || !classId.equals(me.optString("classId"))) {
			throw ApiError.forbidden("not a teacher of class " + classId);
		}
		String text = c.require("text");
		long now = st.now();
		String completeDate = c.param("completeDate");
		JSONObject hw = Json.obj("id", st.newId("hw"), "sender", c.user(), "createAt", now, "publishDate", now,
				"completeDate", completeDate == null ? now + SchoolApi.DAY : Long.parseLong(completeDate),
				"subject", c.param("subject") == null ? "" : c.param("subject"), "classId", Json.arr(List.of(classId)),
				"completion", new JSONObject(), "text", text, "voice", "", "len", 0, "attachments", new JSONArray());
		st.list("homework").put(hw);
		for (JSONObject u : st.users.values()) {
			if (u.optInt("type") == 2 && classId.equals(u.optString("classId"))) {
				s.push(u.optString("num"), me.optString("name") + ": " + text,
						Json.obj("hwId", hw.optString("id"), "him", c.user()));
			}
		}
		return Json.obj("id", hw.optString("id"));
	}
}

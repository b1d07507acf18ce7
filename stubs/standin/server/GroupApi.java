/*
 * Stand-in for the app's backend (not app code): group endpoints.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Groups, memberships, roles and rights, invitations and join requests. Callers in the app:
 * GroupRequest (my groups, suggestions, search, get, create, edit, members, member search, home
 * groups) and GroupMembershipRequest (join, cancel, quit, accept/reject an invitation, close, joiners,
 * accept/reject a joiner, invite, permission get/set, remove a user, add/remove an admin), and
 * ImageUploadRequest for a group's icon/cover.
 * <p>
 * A group record of the seed's "groups" collection: the group object of the client (num, v, name,
 * className, type, createAt, news, cover, icon, secret 1 secret / 2 public, owner, desc,
 * disableQuit, weight, teachers) plus the server's lists "members" (owner and admins included),
 * "admin", "invitees", "joiners" (join requests), "rights" {num: bits 2 comment | 8 post} for
 * common members whose rights were changed (default both), "reads" {num: ms} (last timeline visit)
 * and "closed". The rights a user has ("permissions" handed out, Jgroup's bits) follow from the
 * role: owner everything but quit; admin everything but close and admin changes; common member
 * read + own comment/post rights; quit for admins and members unless disableQuit.
 * Failures: 400 code 2 name taken / code 3 name empty (create, edit), 403 no right, 404 no such
 * or closed group.
 */
final class GroupApi {
	private GroupApi() {
	}

	static final int READ = 0x1, COMMENT = 0x2, DEL_COMMENT = 0x4, NEW_MSG = 0x8, DEL_MSG = 0x10,
			ADD_USER = 0x20, DEL_USER = 0x40, SETTING = 0x80, QUIT = 0x100, TOP_MSG = 0x200,
			RENAME = 0x400, CLOSE = 0x800, ADD_ADMIN = 0x1000, DEL_ADMIN = 0x2000;
	static final int OWNER_RIGHTS = 0x3fff & ~QUIT;
	static final int ADMIN_RIGHTS = READ | COMMENT | DEL_COMMENT | NEW_MSG | DEL_MSG | ADD_USER | DEL_USER | SETTING
			| TOP_MSG | RENAME;
	/** A user-defined group (created in the app); its members are paged, not handed out with it. */
	static final int TYPE_USER_DEFINED = 99;
	static final int PAGE_SIZE = 20;

	static void register(ApiServer s) {
		Router r = s.api;
		r.add("POST", "s/groups", GroupApi::myGroups);
		r.add("GET", "s/group/suggestion", GroupApi::suggestions);
		r.add("POST", "s/group/search", GroupApi::search);
		r.add("GET", "s/home/group", GroupApi::homeGroups);
		r.add("POST", "s/group", GroupApi::create);
		r.add("GET", "s/group/{g}", c -> withUsers(c.state, "group", visible(c), c.user()));
		r.add("POST", "s/group/{g}", GroupApi::edit);
		r.add("GET", "s/group/{g}/members", GroupApi::members);
		r.add("POST", "s/group/{g}/member/search", GroupApi::searchMembers);
		r.add("POST", "s/group/{g}/join", GroupApi::join);
		r.add("DELETE", "s/group/{g}/join", GroupApi::cancelJoin);
		r.add("POST", "s/group/{g}/quit", GroupApi::quit);
		r.add("POST", "s/group/{g}/accept/invite", c -> answerInvite(c, true));
		r.add("POST", "s/group/{g}/reject/invite", c -> answerInvite(c, false));
		r.add("POST", "s/group/{g}/close", GroupApi::close);
		r.add("GET", "s/group/{g}/joiners", GroupApi::joiners);
		r.add("POST", "s/group/{g}/user/{u}/accept", c -> answerJoiner(c, true));
		r.add("POST", "s/group/{g}/user/{u}/reject", c -> answerJoiner(c, false));
		r.add("POST", "s/group/{g}/user", GroupApi::invite);
		r.add("DELETE", "s/group/{g}/user/{u}", GroupApi::removeUser);
		r.add("GET", "s/group/{g}/user/{u}/permission", GroupApi::permission);
		r.add("POST", "s/group/{g}/user/{u}/permission/{p}", GroupApi::setPermission);
		r.add("POST", "s/group/{g}/admin/{u}", c -> admin(c, true));
		r.add("DELETE", "s/group/{g}/admin/{u}", c -> admin(c, false));
		r.add("POST", "s/group/{g}/change/icon", c -> changeImage(c, "icon"));
		r.add("POST", "s/group/{g}/change/cover", c -> changeImage(c, "cover"));
	}

	// ---- the state ----

	/** The group record (live), or null; closed groups are found too. */
	static JSONObject find(State st, String num) {
		for (JSONObject g : Json.objects(st.list("groups"))) {
			if (g.optString("num").equals(num)) {
				return g;
			}
		}
		return null;
	}

	/** The open group of the path's {g}; 404 when there is none or it was closed. */
	static JSONObject group(Call c) {
		JSONObject g = find(c.state, c.var("g"));
		if (g == null || g.optBoolean("closed")) {
			throw ApiError.notFound("no such group: " + c.var("g"));
		}
		return g;
	}

	static List<String> list(JSONObject g, String key) {
		return Json.strings(g.optJSONArray(key));
	}

	static void setList(JSONObject g, String key, List<String> values) {
		Json.put(g, key, Json.arr(new ArrayList<String>(new LinkedHashSet<String>(values))));
	}

	static boolean has(JSONObject g, String key, String num) {
		return num != null && list(g, key).contains(num);
	}

	static void add(JSONObject g, String key, String num) {
		List<String> l = list(g, key);
		if (!l.contains(num)) {
			l.add(num);
			setList(g, key, l);
		}
	}

	static void remove(JSONObject g, String key, String num) {
		List<String> l = list(g, key);
		if (l.remove(num)) {
			setList(g, key, l);
		}
	}

	static boolean isMember(JSONObject g, String num) {
		return has(g, "members", num) || g.optString("owner").equals(num);
	}

	/** The rights of a user in the group (0 for a non-member). */
	static int rights(JSONObject g, String num) {
		if (num == null) {
			return 0;
		}
		int quit = g.optInt("disableQuit") == 1 ? 0 : QUIT;
		if (g.optString("owner").equals(num)) {
			return OWNER_RIGHTS;
		}
		if (!isMember(g, num)) {
			return 0;
		}
		if (has(g, "admin", num)) {
			return ADMIN_RIGHTS | quit;
		}
		JSONObject own = g.optJSONObject("rights");
		int commentPost = own != null && own.has(num) ? own.optInt(num) & (COMMENT | NEW_MSG) : COMMENT | NEW_MSG;
		return READ | commentPost | quit;
	}

	/** 403 unless the signed-in user has the right. */
	static void need(Call c, JSONObject g, int right) {
		if ((rights(g, c.user()) & right) == 0) {
			throw ApiError.forbidden("no right 0x" + Integer.toHexString(right) + " in group " + g.optString("num"));
		}
	}

	/** Owner first, then the admins, then the other members. */
	static List<String> orderedMembers(JSONObject g) {
		Set<String> out = new LinkedHashSet<String>();
		if (!g.optString("owner").isEmpty()) {
			out.add(g.optString("owner"));
		}
		for (String a : list(g, "admin")) {
			if (isMember(g, a)) {
				out.add(a);
			}
		}
		out.addAll(list(g, "members"));
		return new ArrayList<String>(out);
	}

	static boolean isClassGroup(JSONObject g) {
		int t = g.optInt("type");
		return t == 1 || t == 2 || t == 3 || t == 5;
	}

	/** The group object the client parses (JsonParser.parseGroup), as the user sees it. */
	static JSONObject view(JSONObject g, String me) {
		JSONObject o = Json.obj("num", Long.parseLong(g.optString("num")), "v", g.optInt("v", 1),
				"name", g.optString("name"), "className", g.optString("className"), "type", g.optInt("type"),
				"createAt", g.optLong("createAt"), "news", g.optString("news"), "cover", g.optString("cover"),
				"icon", g.optString("icon"), "secret", g.optInt("secret", 2), "owner", g.optString("owner"),
				"desc", g.optString("desc"), "disableQuit", g.optInt("disableQuit"), "weight", g.optInt("weight"),
				"admin", nums(list(g, "admin")), "invitees", nums(list(g, "invitees")));
		JSONObject perms = new JSONObject();
		for (String m : orderedMembers(g)) {
			Json.put(perms, m, rights(g, m));
		}
		Json.put(o, "permissions", perms);
		if (isClassGroup(g)) {
			Json.put(o, "members", nums(orderedMembers(g)));
		}
		JSONArray teachers = g.optJSONArray("teachers");
		Json.put(o, "teachers", teachers != null ? Json.copy(teachers) : new JSONArray());
		return o;
	}

	static JSONArray nums(List<String> nums) {
		JSONArray a = new JSONArray();
		for (String n : nums) {
			a.put(Long.parseLong(n));
		}
		return a;
	}

	/** The users a group object refers to: owner, admins, invitees, teachers and handed-out members. */
	static Set<String> usersOf(JSONObject g) {
		Set<String> nums = new LinkedHashSet<String>();
		nums.add(g.optString("owner"));
		nums.addAll(list(g, "admin"));
		nums.addAll(list(g, "invitees"));
		for (JSONObject t : Json.objects(g.optJSONArray("teachers"))) {
			nums.add(t.optString("num"));
		}
		if (isClassGroup(g)) {
			nums.addAll(list(g, "members"));
		}
		return nums;
	}

	/** {"users": [...], key: view} for one group. */
	static JSONObject withUsers(State st, String key, JSONObject g, String me) {
		return Json.obj("users", st.publicUsers(usersOf(g)), key, view(g, me));
	}

	/** The group of GET s/group/{g}: public ones for all, secret ones for members and invitees. */
	static JSONObject visible(Call c) {
		JSONObject g = group(c);
		if (g.optInt("secret", 2) == 1 && !isMember(g, c.user()) && !has(g, "invitees", c.user())) {
			throw ApiError.forbidden("secret group");
		}
		return g;
	}

	static List<JSONObject> openGroups(State st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : Json.objects(st.list("groups"))) {
			if (!g.optBoolean("closed")) {
				out.add(g);
			}
		}
		return out;
	}

	/** Changed: a new version, so clients holding the old one take it again. */
	static void changed(State st, JSONObject g) {
		st.changed(g);
	}

	// ---- lists ----

	/**
	 * POST s/groups (num = "num.v" of the groups the client holds): my groups with the joiner
	 * count, the groups I asked to join, the groups I am invited to, and, of the sent nums, those
	 * I am no longer in (or that were closed).
	 */
	static Object myGroups(Call c) {
		State st = c.state;
		String me = c.user();
		JSONArray groups = new JSONArray();
		JSONArray joined = new JSONArray();
		JSONArray invited = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		Set<String> mine = new LinkedHashSet<String>();
		for (JSONObject g : openGroups(st)) {
			String num = g.optString("num");
			if (isMember(g, me)) {
				groups.put(Json.obj("group", view(g, me), "joinerCount", list(g, "joiners").size()));
			} else if (has(g, "joiners", me)) {
				joined.put(view(g, me));
			} else if (has(g, "invitees", me)) {
				invited.put(view(g, me));
			} else {
				continue;
			}
			mine.add(num);
			users.addAll(usersOf(g));
		}
		JSONArray removed = new JSONArray();
		for (String nv : c.params("num")) {
			String num = nv.contains(".") ? nv.substring(0, nv.indexOf('.')) : nv;
			if (!mine.contains(num)) {
				removed.put(Long.parseLong(num));
			}
		}
		return Json.obj("users", st.publicUsers(users), "result", Json.obj("groups", groups, "joinedGroups", joined,
				"invitedGroups", invited, "removedGroupNums", removed));
	}

	/** GET s/group/suggestion: public groups I have nothing to do with yet. */
	static Object suggestions(Call c) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : openGroups(c.state)) {
			if (g.optInt("secret", 2) != 1 && !isMember(g, c.user()) && !has(g, "joiners", c.user())
					&& !has(g, "invitees", c.user())) {
				found.add(g);
			}
		}
		return groupList(c, found);
	}

	/**
	 * POST s/group/search q: groups whose name holds q, or whose num is q; secret ones only for
	 * their members. An empty q finds nothing.
	 */
	static Object search(Call c) {
		String q = c.param("q") == null ? "" : c.param("q").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : openGroups(c.state)) {
			boolean match = !q.isEmpty() && (g.optString("name").contains(q) || g.optString("num").equals(q));
			if (match && (g.optInt("secret", 2) != 1 || isMember(g, c.user()))) {
				found.add(g);
			}
		}
		return groupList(c, found);
	}

	static JSONObject groupList(Call c, List<JSONObject> groups) {
		JSONArray out = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject g : groups) {
			out.put(view(g, c.user()));
			users.addAll(usersOf(g));
		}
		return Json.obj("users", c.state.publicUsers(users), "groups", out);
	}

	/**
	 * GET s/home/group[?num=..]: my groups (only the asked ones when nums are given) with the count
	 * of others' messages since my last visit of the timeline ("reads").
	 */
	static Object homeGroups(Call c) {
		State st = c.state;
		List<String> asked = c.params("num");
		JSONArray out = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject g : openGroups(st)) {
			if (!isMember(g, c.user()) || (!asked.isEmpty() && !asked.contains(g.optString("num")))) {
				continue;
			}
			JSONObject reads = g.optJSONObject("reads");
			long since = reads == null ? 0 : reads.optLong(c.user());
			int unread = 0;
			for (JSONObject m : Json.objects(st.list("messages"))) {
				if (m.optString("group").equals(g.optString("num")) && m.optLong("createAt") > since
						&& !m.optString("user").equals(c.user())) {
					unread++;
				}
			}
			out.put(Json.obj("group", view(g, c.user()), "unread", unread));
			users.addAll(usersOf(g));
		}
		return Json.obj("users", st.publicUsers(users), "groups", out);
	}

	// ---- create, edit, close ----

	/** 400 code 3 for an empty name, code 2 for a name another open group has. */
	static String checkName(State st, String name, JSONObject self) {
		String n = name == null ? "" : name.trim();
		if (n.isEmpty()) {
			throw new ApiError(400, 3, "group name empty");
		}
		for (JSONObject g : openGroups(st)) {
			if (g != self && g.optString("name").equals(n)) {
				throw new ApiError(400, 2, "group name exists: " + n);
			}
		}
		return n;
	}

	/** POST s/group name, secret (1/2), desc, disableQuit: a user-defined group owned by me. */
	static Object create(Call c) {
		State st = c.state;
		String name = checkName(st, c.param("name"), null);
		int secret = c.intParam("secret", 2);
		if (secret != 1 && secret != 2) {
			throw ApiError.badRequest("bad secret: " + secret);
		}
		long num = 500000;
		for (JSONObject g : Json.objects(st.list("groups"))) {
			num = Math.max(num, Long.parseLong(g.optString("num")));
		}
		JSONObject g = Json.obj("num", num + 1, "v", 1, "name", name, "className", "", "type", TYPE_USER_DEFINED,
				"createAt", st.now(), "news", "", "cover", "", "icon", "", "secret", secret, "owner", c.user(),
				"desc", c.param("desc") == null ? "" : c.param("desc"), "disableQuit", c.intParam("disableQuit", 0) == 1 ? 1 : 0,
				"weight", 0, "members", Json.arr(List.of(c.user())), "admin", new JSONArray(), "invitees", new JSONArray(),
				"joiners", new JSONArray(), "teachers", new JSONArray());
		st.list("groups").put(g);
		return withUsers(st, "group", g, c.user());
	}

	/**
	 * POST s/group/{g}: name (needs rename), desc, secret, cover (need setting), disableQuit (a
	 * change only by the owner); each only when sent.
	 */
	static Object edit(Call c) {
		State st = c.state;
		JSONObject g = group(c);
		need(c, g, SETTING);
		String name = c.param("name");
		if (name != null && !name.equals(g.optString("name"))) {
			need(c, g, RENAME);
			name = checkName(st, name, g);
		}
		int secret = c.intParam("secret", g.optInt("secret", 2));
		if (secret != 1 && secret != 2) {
			throw ApiError.badRequest("bad secret: " + secret);
		}
		int disableQuit = c.intParam("disableQuit", g.optInt("disableQuit")) == 1 ? 1 : 0;
		if (disableQuit != g.optInt("disableQuit") && !g.optString("owner").equals(c.user())) {
			throw ApiError.forbidden("only the owner sets the quit mode");
		}
		if (name != null) {
			Json.put(g, "name", name);
		}
		if (c.param("desc") != null) {
			Json.put(g, "desc", c.param("desc"));
		}
		if (c.param("cover") != null) {
			Json.put(g, "cover", c.param("cover"));
		}
		Json.put(g, "secret", secret);
		Json.put(g, "disableQuit", disableQuit);
		changed(st, g);
		return withUsers(st, "group", g, c.user());
	}

	/** POST s/group/{g}/close passwd: the owner, with the own account password (400 if wrong). */
	static Object close(Call c) {
		JSONObject g = group(c);
		need(c, g, CLOSE);
		if (!c.me().optString("password").equals(c.param("passwd"))) {
			throw new ApiError(400, 1, "wrong password");
		}
		Json.put(g, "closed", true);
		changed(c.state, g);
		return null;
	}

	/**
	 * POST s/group/{g}/change/{icon|cover} attachment: an uploaded image becomes the group's, and
	 * joins the group's album (MediaApi).
	 */
	static Object changeImage(Call c, String which) {
		JSONObject g = group(c);
		need(c, g, SETTING);
		State.StoredFile f = c.state.attachment(c.param("attachment"));
		if (f.type != 'i') {
			throw ApiError.badRequest("not an image");
		}
		Json.put(g, which, f.url);
		changed(c.state, g);
		MediaApi.addPhoto(c.state, c.user(), g.optString("num"), which, f.url); // joins the group's album
		return Json.obj("url", f.url);
	}

	// ---- members ----

	static JSONObject permissionsOf(JSONObject g, List<String> nums) {
		JSONObject p = new JSONObject();
		for (String n : nums) {
			Json.put(p, n, rights(g, n));
		}
		return p;
	}

	/** Members are shown to members, and to anyone for a public group. */
	static void needReader(Call c, JSONObject g) {
		if (g.optInt("secret", 2) == 1 && !isMember(g, c.user())) {
			throw ApiError.forbidden("secret group");
		}
	}

	/** GET s/group/{g}/members?p=&ps=: page p (from 0) of ps members, owner and admins first. */
	static Object members(Call c) {
		JSONObject g = group(c);
		needReader(c, g);
		int p = Math.max(0, c.intParam("p", 0));
		int ps = c.intParam("ps", PAGE_SIZE);
		if (ps <= 0) {
			ps = PAGE_SIZE;
		}
		List<String> all = orderedMembers(g);
		List<String> page = all.subList(Math.min(all.size(), p * ps), Math.min(all.size(), p * ps + ps));
		return Json.obj("members", c.state.publicUsers(page), "total", all.size(), "permission", permissionsOf(g, page));
	}

	/** POST s/group/{g}/member/search q: members whose name holds q, or whose num is q. */
	static Object searchMembers(Call c) {
		JSONObject g = group(c);
		needReader(c, g);
		String q = c.require("q").trim();
		List<String> hits = new ArrayList<String>();
		for (String n : orderedMembers(g)) {
			JSONObject u = c.state.user(n);
			if (u != null && (u.optString("name").contains(q) || n.equals(q))) {
				hits.add(n);
			}
		}
		return Json.obj("users", c.state.publicUsers(hits), "permission", permissionsOf(g, hits));
	}

	/** GET s/group/{g}/user/{u}/permission: the user's rights, for a member of the group. */
	static Object permission(Call c) {
		JSONObject g = group(c);
		if (!isMember(g, c.user()) && !c.user().equals(c.var("u"))) {
			throw ApiError.forbidden("not a member");
		}
		return Json.obj("permission", rights(g, c.var("u")));
	}

	/** The common member {u} of the group, else 404 (not a member) or 403 (owner or admin). */
	static String commonMember(Call c, JSONObject g) {
		String u = c.var("u");
		if (!isMember(g, u)) {
			throw ApiError.notFound("not a member: " + u);
		}
		if (g.optString("owner").equals(u) || has(g, "admin", u)) {
			throw ApiError.forbidden("a manager: " + u);
		}
		return u;
	}

	/**
	 * POST s/group/{g}/user/{u}/permission/{p}: the comment (2) and post (8) rights of a common
	 * member become those of p; needs the setting right.
	 */
	static Object setPermission(Call c) {
		JSONObject g = group(c);
		need(c, g, SETTING);
		String u = commonMember(c, g);
		int p;
		try {
			p = Integer.parseInt(c.var("p"));
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad permission: " + c.var("p"));
		}
		JSONObject own = g.optJSONObject("rights");
		if (own == null) {
			own = new JSONObject();
			Json.put(g, "rights", own);
		}
		Json.put(own, u, p & (COMMENT | NEW_MSG));
		changed(c.state, g);
		return Json.obj("permission", rights(g, u));
	}

	/** POST / DELETE s/group/{g}/admin/{u}: a common member becomes an admin, or an admin a member. */
	static Object admin(Call c, boolean add) {
		JSONObject g = group(c);
		String u = c.var("u");
		if (add) {
			need(c, g, ADD_ADMIN);
			commonMember(c, g);
			add(g, "admin", u);
		} else {
			need(c, g, DEL_ADMIN);
			if (!has(g, "admin", u)) {
				throw ApiError.notFound("not an admin: " + u);
			}
			remove(g, "admin", u);
		}
		changed(c.state, g);
		return null;
	}

	/**
	 * DELETE s/group/{g}/user/{u}: removes a common member (needs the delete-user right) or
	 * withdraws an invitation (needs the add-user right).
	 */
	static Object removeUser(Call c) {
		JSONObject g = group(c);
		String u = c.var("u");
		if (has(g, "invitees", u) && !isMember(g, u)) {
			need(c, g, ADD_USER);
			remove(g, "invitees", u);
		} else {
			need(c, g, DEL_USER);
			commonMember(c, g);
			remove(g, "members", u);
			JSONObject own = g.optJSONObject("rights");
			if (own != null) {
				own.remove(u);
			}
		}
		changed(c.state, g);
		return null;
	}

	// ---- joining, quitting, invitations ----

	/** POST s/group/{g}/join: a join request to a public group (a secret one: 403). */
	static Object join(Call c) {
		JSONObject g = group(c);
		String me = c.user();
		if (isMember(g, me)) {
			throw ApiError.badRequest("already a member");
		}
		if (g.optInt("secret", 2) == 1) {
			throw ApiError.forbidden("secret group");
		}
		add(g, "joiners", me);
		changed(c.state, g);
		return null;
	}

	/** DELETE s/group/{g}/join: withdraws my join request. */
	static Object cancelJoin(Call c) {
		JSONObject g = group(c);
		if (!has(g, "joiners", c.user())) {
			throw ApiError.notFound("no join request");
		}
		remove(g, "joiners", c.user());
		changed(c.state, g);
		return null;
	}

	/** POST s/group/{g}/quit: a member with the quit right (not the owner, not with disableQuit). */
	static Object quit(Call c) {
		JSONObject g = group(c);
		if (!isMember(g, c.user())) {
			throw ApiError.notFound("not a member");
		}
		need(c, g, QUIT);
		remove(g, "members", c.user());
		remove(g, "admin", c.user());
		JSONObject own = g.optJSONObject("rights");
		if (own != null) {
			own.remove(c.user());
		}
		changed(c.state, g);
		return null;
	}

	/** POST s/group/{g}/accept|reject/invite: only an invitee (else 403). */
	static Object answerInvite(Call c, boolean accept) {
		JSONObject g = group(c);
		if (!has(g, "invitees", c.user())) {
			throw ApiError.forbidden("not invited");
		}
		remove(g, "invitees", c.user());
		remove(g, "joiners", c.user());
		if (accept) {
			add(g, "members", c.user());
		}
		changed(c.state, g);
		return null;
	}

	/** GET s/group/{g}/joiners: the users asking to join (needs the add-user right). */
	static Object joiners(Call c) {
		JSONObject g = group(c);
		need(c, g, ADD_USER);
		return c.state.publicUsers(list(g, "joiners"));
	}

	/** POST s/group/{g}/user/{u}/accept|reject: answers a join request (needs the add-user right). */
	static Object answerJoiner(Call c, boolean accept) {
		JSONObject g = group(c);
		need(c, g, ADD_USER);
		String u = c.var("u");
		if (!has(g, "joiners", u)) {
			throw ApiError.notFound("no join request of " + u);
		}
		remove(g, "joiners", u);
		if (accept) {
			remove(g, "invitees", u);
			add(g, "members", u);
		}
		changed(c.state, g);
		return null;
	}

	/**
	 * POST s/group/{g}/user userNum[], groupId[] ("class.ID": every user of that class): invites
	 * those not in the group yet (needs the add-user right) and pushes them an "invitation".
	 */
	static Object invite(Call c) {
		State st = c.state;
		JSONObject g = group(c);
		need(c, g, ADD_USER);
		Set<String> nums = new LinkedHashSet<String>();
		for (String n : c.params("userNum")) {
			st.requireUser(n);
			nums.add(n);
		}
		for (String id : c.params("groupId")) {
			String classId = id.startsWith("class.") ? id.substring(6) : id;
			if (!st.classes.containsKey(classId)) {
				throw ApiError.notFound("no such class: " + id);
			}
			for (JSONObject u : st.users.values()) {
				if (classId.equals(u.optString("classId")) && !u.optBoolean("deleted")) {
					nums.add(u.optString("num"));
				}
			}
		}
		if (nums.isEmpty()) {
			throw ApiError.badRequest("nobody to invite");
		}
		for (String n : nums) {
			if (isMember(g, n) || has(g, "invitees", n)) {
				continue;
			}
			add(g, "invitees", n);
			st.queuePush(n, Json.obj("alert", c.me().optString("name") + " 邀请你加入群 " + g.optString("name"),
					"badge", 1, "sound", "default", "notify", true,
					"payload", Json.obj("type", "invitation", "g", g.optString("num"), "u", n)));
		}
		changed(st, g);
		return null;
	}
}

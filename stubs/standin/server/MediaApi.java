/*
 * Stand-in for the app's backend (not app code): icon, cover and album photos, and the reading page.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The own icons and a group's album (icons and covers): list them newest first (by lastModified),
 * set one as the current icon or cover, delete one (the last one of its kind is refused with 400,
 * the app's "last photo" toast); and the reading page the app opens with its session cookie.
 * Callers in the app: PhotoRequest (PhotoGridActivity, GalleryCoverIconActivity),
 * ReadingWebViewActivity. Uploads go through AccountApi/GroupApi "change" endpoints, which add
 * the new picture to these lists ({@link #addPhoto}); the system covers come from AccountApi "init".
 * <p>
 * A photo in state list "photos": {id, owner (user num, own icons) or group (group num), kind
 * ("icon" or "cover"), url, createAt, lastModified} (ms).
 */
final class MediaApi {
	private MediaApi() {
	}

	/** Page size when the app sends no count. */
	static final int PAGE = 32;

	static void register(ApiServer s) {
		Router r = s.api;
		r.add("GET", "s/icons", c -> list(c, mine(c), "icon"));
		r.add("GET", "s/group/{g}/album/{kind}/photos", c -> list(c, album(c, false), kind(c)));
		r.add("POST", "s/use/icon", MediaApi::useIcon);
		r.add("POST", "s/group/{g}/album/use/{kind}", MediaApi::useAlbumPhoto);
		r.add("DELETE", "s/icon/photo/{id}", c -> delete(c, mine(c), "icon"));
		r.add("DELETE", "s/group/{g}/album/{kind}/photo/{id}", c -> delete(c, album(c, true), kind(c)));
		r.add("GET", "service/goto/{page}", MediaApi::readingPage);
	}

	/** Adds a picture to the own icons (group null) or to a group's album; answers the record. */
	static JSONObject addPhoto(State st, String owner, String group, String kind, String url) {
		long now = st.now();
		JSONObject p = Json.obj("id", st.newId("ph"), "kind", kind, "url", url, "createAt", now, "lastModified", now);
		Json.put(p, group != null ? "group" : "owner", group != null ? group : owner);
		st.list("photos").put(p);
		return p;
	}

	/** Selects the photos of one owner: returns true for a record that belongs. */
	private interface Owner {
		boolean owns(JSONObject photo);
	}

	private static Owner mine(Call c) {
		String me = c.me().optString("num");
		return p -> !p.has("group") && me.equals(p.optString("owner"));
	}

	/** The group's album; changing it needs the group's setting right, reading it membership. */
	private static Owner album(Call c, boolean change) {
		JSONObject g = GroupApi.group(c);
		if (change) {
			GroupApi.need(c, g, GroupApi.SETTING);
		} else if (!GroupApi.isMember(g, c.user())) {
			GroupApi.needReader(c, g);
		}
		String num = g.optString("num");
		return p -> num.equals(p.optString("group"));
	}

	private static String kind(Call c) {
		String k = c.var("kind");
		if (!k.equals("icon") && !k.equals("cover")) {
			throw ApiError.notFound("no such album: " + k);
		}
		return k;
	}

	private static List<JSONObject> photos(State st, Owner o, String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : Json.objects(st.list("photos"))) {
			if (o.owns(p) && kind.equals(p.optString("kind"))) {
				out.add(p);
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("lastModified"), a.optLong("lastModified")));
		return out;
	}

	/** ?since=&until=&count=: lastModified within [since, until], newest first, at most count. */
	static Object list(Call c, Owner o, String kind) {
		long since = longParam(c, "since", Long.MIN_VALUE);
		long until = longParam(c, "until", Long.MAX_VALUE);
		int count = c.intParam("count", PAGE);
		JSONArray out = new JSONArray();
		for (JSONObject p : photos(c.state, o, kind)) {
			long t = p.optLong("lastModified");
			if (t >= since && t <= until && out.length() < count) {
				out.put(Json.obj("id", p.optString("id"), "url", p.optString("url"), "createAt", p.optLong("createAt"),
						"lastModified", t));
			}
		}
		return out;
	}

	private static long longParam(Call c, String name, long def) {
		String v = c.param(name);
		try {
			return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad " + name + ": " + v);
		}
	}

	private static JSONObject find(State st, Owner o, String kind, String id) {
		for (JSONObject p : photos(st, o, kind)) {
			if (p.optString("id").equals(id)) {
				return p;
			}
		}
		throw ApiError.notFound("no such photo: " + id);
	}

	/** The chosen photo becomes current: it moves to the front of its list (lastModified now). */
	private static String use(State st, Owner o, String kind, String id) {
		JSONObject p = find(st, o, kind, id == null ? "" : id.trim());
		Json.put(p, "lastModified", Math.max(st.now(), latest(st, o, kind) + 1));
		return p.optString("url");
	}

	private static long latest(State st, Owner o, String kind) {
		List<JSONObject> all = photos(st, o, kind);
		return all.isEmpty() ? 0 : all.get(0).optLong("lastModified");
	}

	/** POST s/use/icon (photoId): one of the own icons becomes the profile icon; answers {url}. */
	static Object useIcon(Call c) {
		JSONObject u = c.me();
		String url = use(c.state, mine(c), "icon", c.require("photoId"));
		Json.put(u, "icon", url);
		c.state.changed(u);
		return Json.obj("url", url);
	}

	/** POST s/group/{g}/album/use/{icon|cover} (photoId): the group's icon or cover; answers {url}. */
	static Object useAlbumPhoto(Call c) {
		String kind = kind(c);
		Owner o = album(c, true);
		String url = use(c.state, o, kind, c.require("photoId"));
		JSONObject g = GroupApi.group(c);
		Json.put(g, kind, url);
		GroupApi.changed(c.state, g);
		return Json.obj("url", url);
	}

	/** Deletes a photo; the last one of its kind stays (400). */
	static Object delete(Call c, Owner o, String kind) {
		State st = c.state;
		JSONObject p = find(st, o, kind, c.var("id"));
		if (photos(st, o, kind).size() <= 1) {
			throw ApiError.badRequest("the last " + kind + " cannot be deleted");
		}
		JSONArray all = st.list("photos");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i) == p) {
				all.remove(i);
				break;
			}
		}
		return null;
	}

	/**
	 * GET service/goto/{page} with "Cookie: sessionid=NUM-TOKEN": the reading page for that user
	 * (HTML); 401 without a valid session.
	 */
	static Object readingPage(Call c) {
		String num = null;
		String cookie = c.header("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String kv = part.trim();
				if (kv.startsWith("sessionid=")) {
					String v = kv.substring(10);
					int dash = v.indexOf('-');
					if (dash > 0) {
						num = c.state.userOfToken(v.substring(0, dash), v.substring(dash + 1));
					}
				}
			}
		}
		if (num == null) {
			throw new ApiError(401, "no session");
		}
		JSONObject u = c.state.requireUser(num);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>亲子阅读</title></head><body>"
				+ "<h1>亲子阅读</h1><p>" + u.optString("name") + "，今天和孩子一起读一本书吧。</p>"
				+ "<p>page " + c.var("page") + "</p></body></html>";
		return new Router.Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}

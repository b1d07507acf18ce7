/*
 * Stand-in for the app's backend (not app code): the backend's data, held in memory.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the backend's database. Loaded from seed.json: "school", "classes", "users" (public
 * user fields plus the private ones: password, email, mobile, qa, child, firstSignIn, ...),
 * "questions" (the security-question list), "files" (images generated at start, referred to as
 * "@file:OID" anywhere in the seed) and one array per area collection ("groups", "chats",
 * "chatEntries", "messages", "comments", "homework", "tests", "marks", "performance",
 * "timetables", "courses", "photos", "covers", ...): {@link #list(String)} hands out any of them
 * (a missing one starts empty). Runtime-only parts: issued tokens, stored files, running uploads,
 * SMS codes and per-user push queues. All access happens under this object's lock (Router).
 */
public final class State {

	/** A file stored on the file server: what a download returns. */
	public static final class StoredFile {
		public String oid;
		/** 'i' image, 'v' video or file, 'a' audio (the part-upload path letter). */
		public char type;
		public byte[] bytes;
		public int width;
		public int height;
		public int len;
		public String owner;
		public long createAt;
		public String url;
	}

	/** A chunked upload in progress: contiguous parts from byte 0. */
	public static final class Upload {
		public String upid;
		public String owner;
		public char type;
		public long total;
		public final List<byte[]> parts = new ArrayList<byte[]>();

		public long received() {
			long n = 0;
			for (byte[] p : parts) {
				n += p.length;
			}
			return n;
		}
	}

	/** An SMS code sent for binding a mobile (there is no SMS: tests read it back). */
	public static final class Vcode {
		public String user;
		public String mobile;
		public String code;
		public long sentAt;
	}

	/** A push-poll client: the KPush token ("ptoken") of one device and session. */
	public static final class PushClient {
		public String num;
		public String token;
		/** Count of pushes already handed out (the ETag when the client sends none). */
		public long cursor;
	}

	public final JSONObject school;
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> classes = new LinkedHashMap<String, JSONObject>();
	public final JSONArray questions;
	final Map<String, JSONArray> collections = new LinkedHashMap<String, JSONArray>();
	/** token -> user num. */
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	/** key user + "|" + mobile. */
	final Map<String, Vcode> vcodes = new HashMap<String, Vcode>();
	final Map<String, List<JSONObject>> pushes = new HashMap<String, List<JSONObject>>();
	final Map<String, PushClient> pushClients = new HashMap<String, PushClient>();

	private final String fileBase;
	private final SecureRandom random = new SecureRandom();
	private long seq = 1000;

	/** fileBase: the download URL prefix, an oid is appended. */
	State(JSONObject seed, String fileBase) {
		this.fileBase = fileBase;
		JSONObject s = (JSONObject) resolve(Json.copy(seed));
		for (JSONObject f : Json.objects(s.optJSONArray("files"))) {
			int w = f.optInt("width", 320);
			int h = f.optInt("height", 240);
			byte[] png = Png.disc(w, h, color(f.optString("color", "#5B8DEF")), color(f.optString("accent", "#FFFFFF")));
			StoredFile sf = storeFile(f.optString("type", "i").charAt(0), png, null, f.optString("oid"));
			sf.width = w;
			sf.height = h;
		}
		school = s.optJSONObject("school") != null ? s.optJSONObject("school") : new JSONObject();
		questions = s.optJSONArray("questions") != null ? s.optJSONArray("questions") : new JSONArray();
		for (JSONObject c : Json.objects(s.optJSONArray("classes"))) {
			classes.put(c.optString("id"), c);
		}
		for (JSONObject u : Json.objects(s.optJSONArray("users"))) {
			users.put(u.optString("num"), u);
		}
		for (Iterator<String> it = s.keys(); it.hasNext();) {
			String key = it.next();
			if (s.opt(key) instanceof JSONArray && !key.equals("files") && !key.equals("users")
					&& !key.equals("classes") && !key.equals("questions")) {
				collections.put(key, s.optJSONArray(key));
			}
		}
		for (String name : new String[] {"groups", "chats", "chatEntries", "messages", "comments", "homework",
				"tests", "marks", "performance", "timetables", "courses", "photos", "covers"}) {
			list(name);
		}
		// new ids start above every seeded one (m1002, ce2005, t3110, ...)
		for (JSONArray a : collections.values()) {
			for (JSONObject o : Json.objects(a)) {
				String n = o.optString("id").replaceFirst("^\\D*", "");
				if (n.matches("\\d{1,15}")) {
					seq = Math.max(seq, Long.parseLong(n));
				}
			}
		}
	}

	/** Replaces every "@file:OID" string of the seed by that file's download URL. */
	private Object resolve(Object v) {
		try {
			if (v instanceof String && ((String) v).startsWith("@file:")) {
				return fileUrl(((String) v).substring(6));
			} else if (v instanceof JSONObject) {
				JSONObject o = (JSONObject) v;
				for (String k : new ArrayList<String>(o.keySet())) {
					o.put(k, resolve(o.get(k)));
				}
			} else if (v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				for (int i = 0; i < a.length(); i++) {
					a.put(i, resolve(a.get(i)));
				}
			}
			return v;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int color(String hex) {
		return Integer.parseInt(hex.replace("#", ""), 16);
	}

	// ---- generic helpers ----

	/** An area collection (e.g. "groups"); created empty when the seed has none. */
	public JSONArray list(String name) {
		return collections.computeIfAbsent(name, k -> new JSONArray());
	}

	public long now() {
		return System.currentTimeMillis();
	}

	/** A fresh id above the seeded ones, e.g. newId("ce") gives "ce3111". */
	public String newId(String prefix) {
		return prefix + (++seq);
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public static String md5(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- users ----

	public JSONObject user(String num) {
		return num == null ? null : users.get(num);
	}

	public JSONObject requireUser(String num) {
		JSONObject u = user(num);
		if (u == null) {
			throw ApiError.notFound("no such user: " + num);
		}
		return u;
	}

	/** The account typed at sign-in or password recovery: a user num, a bound mobile or an e-mail. */
	public JSONObject findAccount(String login) {
		if (login == null || login.trim().isEmpty()) {
			return null;
		}
		String l = login.trim();
		if (users.containsKey(l)) {
			return users.get(l);
		}
		for (JSONObject u : users.values()) {
			if (l.equals(u.optString("mobile")) || l.equalsIgnoreCase(u.optString("email"))) {
				return u;
			}
		}
		return null;
	}

	/** The user object every list and lookup of the app parses (JsonParser.parseUser). */
	public JSONObject publicUser(JSONObject u) {
		return Json.obj("num", Integer.parseInt(u.optString("num")), "name", u.optString("name"),
				"memo", u.optString("memo"), "gender", u.optInt("gender"), "v", u.optInt("v", 1),
				"sig", u.optString("sig"), "city", u.optString("city"), "icon", u.optString("icon"),
				"type", u.optInt("type"), "deleted", u.optBoolean("deleted"), "createAt", u.optLong("createAt"));
	}

	/** Public user objects of the given nums (unknown nums are skipped). */
	public JSONArray publicUsers(Iterable<String> nums) {
		JSONArray a = new JSONArray();
		for (String n : nums) {
			JSONObject u = user(n);
			if (u != null) {
				a.put(publicUser(u));
			}
		}
		return a;
	}

	/** Bumps a record's version "v" after a change (clients refetch by version). */
	public void changed(JSONObject record) {
		Json.put(record, "v", record.optInt("v", 1) + 1);
	}

	public String issueToken(String num) {
		String token = randomHex(16);
		tokens.put(token, num);
		return token;
	}

	/** The user num a Basic auth "num:token" stands for, or null. */
	public String userOfToken(String num, String token) {
		return token != null && num != null && num.equals(tokens.get(token)) ? num : null;
	}

	// ---- files ----

	public String fileUrl(String oid) {
		return fileBase + oid;
	}

	public StoredFile storeFile(char type, byte[] bytes, String owner, String oid) {
		StoredFile f = new StoredFile();
		f.oid = oid != null ? oid : randomHex(12);
		f.type = type;
		f.bytes = bytes;
		f.owner = owner;
		f.createAt = now();
		f.url = fileUrl(f.oid);
		files.put(f.oid, f);
		return f;
	}

	/**
	 * The stored file an "attachment" (the JSON the app sends after an upload: upid, oid, url, type,
	 * width/height or len) refers to; 400 when it names none.
	 */
	public StoredFile attachment(String json) {
		if (json == null || json.isEmpty()) {
			throw ApiError.badRequest("missing attachment");
		}
		StoredFile f = files.get(Json.parse(json).optString("oid"));
		if (f == null) {
			throw new ApiError(400, 3, "attachment names no uploaded file");
		}
		return f;
	}

	// ---- push ----

	/** Queues one push (the whole poll answer: alert, badge, sound, notify, payload) for a user. */
	synchronized void queuePush(String num, JSONObject push) {
		pushes.computeIfAbsent(num, k -> new ArrayList<JSONObject>()).add(push);
		notifyAll();
	}

	List<JSONObject> pushesOf(String num) {
		return pushes.computeIfAbsent(num, k -> new ArrayList<JSONObject>());
	}

	// ---- seed loading ----

	/**
	 * The seed text: -Dstandin.seed=FILE, else stubs/standin/server/seed.json found from the working
	 * directory or from where these classes were loaded, else the class-path resource.
	 */
	static String readSeed(File explicit) throws IOException {
		List<File> candidates = new ArrayList<File>();
		if (explicit != null) {
			candidates.add(explicit);
		}
		if (System.getProperty("standin.seed") != null) {
			candidates.add(new File(System.getProperty("standin.seed")));
		}
		String rel = "stubs/standin/server/seed.json";
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			candidates.add(new File(dir, rel));
			candidates.add(new File(dir, "main/" + rel));
		}
		try {
			File dir = new File(State.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; dir != null; dir = dir.getParentFile()) {
				candidates.add(new File(dir, rel));
				candidates.add(new File(dir, "standin/server/seed.json"));
			}
		} catch (Exception e) {
			// no code source: rely on the other places
		}
		for (File f : candidates) {
			if (f.isFile()) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		try (InputStream in = State.class.getResourceAsStream("/standin/server/seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("seed.json not found (set -Dstandin.seed=PATH)");
	}
}

/*
 * Stand-in for the app's backend (not app code): start and account endpoints.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in and sign-out, own profile, mobile binding by SMS code, security questions and passwords,
 * own icon and cover, user lookup and the init data (system covers). Callers in the app:
 * SignRequest, ProfileRequest, VerifyRequest, SecurityQuestionRequest, ImageUploadRequest,
 * GroupMembershipRequest.fetchUser, InitRequest.
 */
final class AccountApi {
	private AccountApi() {
	}

	/** The app's password rule (SignInActivity, SecurityActivity). */
	static final String PASSWORD_RULE = "^[A-Za-z0-9_]{6,}$";
	static final String EMAIL_RULE = "^[A-Za-z0-9_.+-]+@[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+$";
	/** An SMS code may be asked for again after this, and is good for CODE_LIFE. */
	static final long CODE_RESEND = 60000L;
	static final long CODE_LIFE = 10 * 60000L;
	/** Account states of the profile: 0 guest (no class), 1/2 applying, 3 rejected, 4 member. */
	static final int MEMBER = 4;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ApiServer s) {
		Router r = s.api;
		r.add("POST", "signin", AccountApi::signIn);
		r.add("POST", "s/signout", AccountApi::signOut);
		r.add("GET", "s/me/profile", c -> profile(c.state, c.me()));
		r.add("POST", "s/me/profile", AccountApi::updateProfile);
		r.add("POST", "s/me/vcode", AccountApi::sendCode);
		r.add("POST", "s/me/mobile", AccountApi::bindMobile);
		r.add("GET", "security/questions", c -> Json.copy(c.state.questions));
		r.add("POST", "s/security/me/questions", AccountApi::myQuestions);
		r.add("POST", "s/security/me/questions/change", AccountApi::changeQuestions);
		r.add("POST", "security/questions/verify", AccountApi::verifyAnswers);
		r.add("POST", "security/questions/password/reset", AccountApi::resetPassword);
		r.add("POST", "s/security/me/password/change", AccountApi::changePassword);
		r.add("GET", "security/user/questions", AccountApi::userQuestions);
		r.add("POST", "s/change/icon", c -> changeImage(c, "icon"));
		r.add("POST", "s/change/cover", c -> changeImage(c, "cover"));
		r.add("GET", "s/user/{id}", c -> c.state.publicUser(c.state.requireUser(c.var("id"))));
		r.add("GET", "init", c -> Json.obj("covers", Json.copy(c.state.list("covers"))));
	}

	// ---- sign-in ----

	/**
	 * POST signin (num = user num, bound mobile or e-mail; passwd). 401 = wrong account or password
	 * (SignInResultListener's alert), 403 = not a parent account or deleted (its toast). firstSignIn
	 * stays true until the initial password is changed (the first-sign-in guide does that).
	 */
	static Object signIn(Call c) {
		State st = c.state;
		JSONObject u = st.findAccount(c.param("num"));
		String pw = c.param("passwd");
		// A missing account, a missing password and a wrong one all give the same 401.
		if (u == null || pw == null || !pw.equals(u.optString("password", null))) {
			throw new ApiError(401, 1, "wrong account or password");
		}
		if (u.optInt("type") != 2 || u.optBoolean("deleted")) {
			throw new ApiError(403, 2, "not a parent account");
		}
		String num = u.optString("num");
		return Json.obj("num", num, "token", st.issueToken(num), "firstSignIn", u.optBoolean("firstSignIn"));
	}

	/** POST s/signout: the token used is revoked (with the push polls signed in by it). */
	static Object signOut(Call c) {
		c.state.tokens.remove(c.token());
		// Push clients are matched by this token alone, so other sessions of the same user stay
		// signed in.
		c.state.pushClients.values().removeIf(p -> p.token.equals(c.token()));
		return null;
	}

	// ---- profile ----

	/** The own profile as ProfileRequest.fetch reads it. */
	static JSONObject profile(State st, JSONObject u) {
		JSONObject p = st.publicUser(u);
		JSONObject klass = st.classes.get(u.optString("classId"));
		JSONObject settings = u.optJSONObject("settings");
		JSONObject notification = u.optJSONObject("notification");
		JSONObject doodle = u.optJSONObject("doodleSetting");
		Object[] kv = {"school", st.school.optString("name"), "schoolCover", st.school.optString("cover"),
				"class", klass == null ? "" : klass.optString("name"), "classId", u.optString("classId"),
				"studentNum", u.optString("child"), "email", u.optString("email"), "mobile", u.optString("mobile"),
				"birthDay", u.optLong("birthDay"),
				"settings", settings != null ? settings : Json.obj("push", 1, "sound", 1, "vib", 1),
				"notification", notification != null ? notification : Json.obj("msg", 1, "comment", 1, "chat", 1),
				"questionsEnabled", qa(u).length() > 0 ? 1 : 0, "lunar", u.optInt("lunar"),
				"doodleSetting", doodle != null ? doodle : Json.obj("m", 0, "t", 0),
				"accountState", u.optInt("accountState", klass == null ? 0 : MEMBER), "cover", u.optString("cover")};
		for (int i = 0; i < kv.length; i += 2) {
			Json.put(p, (String) kv[i], kv[i + 1]);
		}
		return p;
	}

	/**
	 * POST s/me/profile: gender, name, email, city, sig, mobile, each only when sent. E-mail: "" unbinds,
	 * a bad one is 400, one bound to another user 403. Mobile: only "" (unbind) or the bound one;
	 * binding goes through s/me/vcode + s/me/mobile (403 otherwise). Answers the new profile.
	 */
	static Object updateProfile(Call c) {
		State st = c.state;
		JSONObject u = c.me();
		// check everything first, so a refused update changes nothing
		// 0 = not chosen: ProfileRequest.updateEmail sends a fresh Profile's 0, which keeps the stored one
		int gender = c.intParam("gender", 0);
		if (gender == 0) {
			gender = u.optInt("gender");
		}
		if (gender < 0 || gender > 2) {
			throw ApiError.badRequest("bad gender: " + gender);
		}
		String email = c.param("email") == null ? null : c.param("email").trim();
		if (email != null && !email.isEmpty()) {
			if (!email.matches(EMAIL_RULE)) {
				throw new ApiError(400, 4, "bad e-mail: " + email);
			}
			for (JSONObject o : st.users.values()) {
				if (o != u && email.equalsIgnoreCase(o.optString("email"))) {
					throw new ApiError(403, 5, "e-mail bound to another account");
				}
			}
		}
		String sig = c.param("sig");
		if (sig != null && sig.length() > 30) {
			throw new ApiError(400, 6, "signature longer than 30");
		}
		String mobile = c.param("mobile") == null ? null : c.param("mobile").trim();
		if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.optString("mobile"))) {
			throw new ApiError(403, 7, "bind a mobile with an SMS code (s/me/vcode)");
		}
		String name = c.param("name");
		Object[] kv = {"gender", gender, "name", name == null || name.trim().isEmpty() ? null : name.trim(),
				"email", email, "city", c.param("city") == null ? null : c.param("city").trim(), "sig", sig,
				"mobile", mobile};
		for (int i = 0; i < kv.length; i += 2) {
			// null means not sent, so only sent fields change; a blank name counts as not sent,
			// while a blank email or mobile is stored as "" and so unbinds.
			if (kv[i + 1] != null) {
				Json.put(u, (String) kv[i], kv[i + 1]);
			}
		}
		st.changed(u);
		return profile(st, u);
	}

	// ---- mobile binding (VerifyRequest maps: 403 -> 20010, 400 code 11 -> 20011, 12 -> 20009,
	// 21 -> 20012, 22 -> 20013, 23 -> 20014) ----

	static String checkMobile(Call c, JSONObject u) {
		String m = c.param("mobile");
		if (m == null || !m.trim().matches("1\\d{10}")) {
			throw new ApiError(400, 11, "bad mobile number");
		}
		m = m.trim();
		for (JSONObject o : c.state.users.values()) {
			if (o != u && m.equals(o.optString("mobile"))) {
				throw new ApiError(403, 10, "mobile bound to another account");
			}
		}
		return m;
	}

	/** POST s/me/vcode (mobile): "sends" a 6-digit code; ApiServer.lastVcode reads it. */
	static Object sendCode(Call c) {
		JSONObject u = c.me();
		String m = checkMobile(c, u);
		String key = c.user() + "|" + m;
		State.Vcode prev = c.state.vcodes.get(key);
		// The same user and number may not get a new code within 60000 ms: asked again 59000 ms
		// after the last one gives 400 code 12, while at 60000 ms a new code replaces the old.
		if (prev != null && c.state.now() - prev.sentAt < CODE_RESEND) {
			throw new ApiError(400, 12, "a code was sent less than a minute ago");
		}
		State.Vcode v = new State.Vcode();
		v.user = c.user();
		v.mobile = m;
		// Zero-padded to six digits, so 4217 becomes 004217.
		v.code = String.format("%06d", RANDOM.nextInt(1000000));
		v.sentAt = c.state.now();
		c.state.vcodes.put(key, v);
		return null;
	}

	/** POST s/me/mobile (mobile, vcode): binds the mobile when the code is the one sent. */
	static Object bindMobile(Call c) {
		State st = c.state;
		JSONObject u = c.me();
		String m = checkMobile(c, u);
		String code = c.param("vcode");
		if (code == null || code.trim().isEmpty()) {
			throw new ApiError(400, 21, "missing code");
		}
		State.Vcode v = st.vcodes.get(c.user() + "|" + m);
		// A code older than 600000 ms counts as none and gives 23 even if its digits match; a code
		// that matches is removed below, so it binds once.
		if (v == null || st.now() - v.sentAt > CODE_LIFE) {
			throw new ApiError(400, 23, "no valid code for this mobile, ask again");
		}
		if (!v.code.equals(code.trim())) {
			throw new ApiError(400, 22, "wrong code");
		}
		st.vcodes.remove(c.user() + "|" + m);
		Json.put(u, "mobile", m);
		st.changed(u);
		return Json.obj("mobile", m);
	}

	// ---- security questions and passwords ----

	static JSONArray qa(JSONObject u) {
		JSONArray a = u.optJSONArray("qa");
		return a == null ? new JSONArray() : a;
	}

	/** 403 unless pw is the user's password (SecurityVerifyCallback: wrong current password). */
	static void checkPassword(JSONObject u, String pw) {
		if (pw == null || !pw.equals(u.optString("password", null))) {
			throw new ApiError(403, 1, "wrong password");
		}
	}

	static String checkNewPassword(String pw) {
		if (pw == null || !pw.trim().matches(PASSWORD_RULE)) {
			throw new ApiError(400, 2, "password must be 6 or more letters, digits or _");
		}
		return pw.trim();
	}

	private static String norm(String question) {
		return question == null ? "" : question.trim();
	}

	/** The app sends each pair as "question\nanswer". */
	static List<String[]> parseQa(List<String> raw) {
		List<String[]> out = new ArrayList<String[]>();
		for (String s : raw) {
			int nl = s.indexOf('\n');
			out.add(nl < 0 ? new String[] {norm(s), ""} : new String[] {norm(s.substring(0, nl)), s.substring(nl + 1).trim()});
		}
		return out;
	}

	/** 403 unless every stored question is answered right (answers compared trimmed, any case). */
	static void checkAnswers(JSONObject u, List<String> raw) {
		List<String[]> given = parseQa(raw);
		JSONArray stored = qa(u);
		if (stored.length() == 0) {
			throw new ApiError(403, 3, "no security questions set");
		}
		for (JSONObject s : Json.objects(stored)) {
			boolean ok = false;
			for (String[] g : given) {
				// Each stored question needs a given pair with the same trimmed question and an
				// answer equal ignoring case; extra given pairs do not matter.
				ok |= g[0].equals(norm(s.optString("q"))) && g[1].equalsIgnoreCase(s.optString("a").trim());
			}
			if (!ok) {
				throw new ApiError(403, 4, "answers do not match");
			}
		}
	}

	static JSONObject account(Call c) {
		JSONObject u = c.state.findAccount(c.param("num"));
		if (u == null) {
			throw new ApiError(400, 1, "no such account");
		}
		return u;
	}

	/** POST s/security/me/questions (password): own questions with answers [{q, a}]. */
	static Object myQuestions(Call c) {
		JSONObject u = c.me();
		checkPassword(u, c.param("password"));
		return Json.copy(qa(u));
	}

	/** POST s/security/me/questions/change (password, qa x3): three distinct questions, answered. */
	static Object changeQuestions(Call c) {
		JSONObject u = c.me();
		checkPassword(u, c.param("password"));
		List<String[]> given = parseQa(c.params("qa"));
		Set<String> seen = new HashSet<String>();
		JSONArray qa = new JSONArray();
		for (String[] g : given) {
			if (g[0].isEmpty() || g[1].isEmpty() || !seen.add(g[0])) {
				throw new ApiError(400, 5, "each question needs an answer, questions must differ");
			}
			qa.put(Json.obj("q", g[0], "a", g[1]));
		}
		// Exactly three: two pairs, or four distinct ones, are refused with 400 code 5.
		if (qa.length() != 3) {
			throw new ApiError(400, 5, "three questions are needed");
		}
		Json.put(u, "qa", qa);
		c.state.changed(u);
		return null;
	}

	/** POST security/questions/verify (num, qa x3): 400 unknown account, 403 wrong answers. */
	static Object verifyAnswers(Call c) {
		checkAnswers(account(c), c.params("qa"));
		return null;
	}

	/** POST security/questions/password/reset (num, password, qa x3): sets it and signs in. */
	static Object resetPassword(Call c) {
		JSONObject u = account(c);
		checkAnswers(u, c.params("qa"));
		Json.put(u, "password", checkNewPassword(c.param("password")));
		Json.put(u, "firstSignIn", false);
		String num = u.optString("num");
		return Json.obj("num", num, "token", c.state.issueToken(num));
	}

	/** POST s/security/me/password/change (oldPassword, password): 403 wrong old, 400 bad new. */
	static Object changePassword(Call c) {
		JSONObject u = c.me();
		checkPassword(u, c.param("oldPassword"));
		Json.put(u, "password", checkNewPassword(c.param("password")));
		Json.put(u, "firstSignIn", false);
		return null;
	}

	/** GET security/user/questions?num=: the account's questions (no answers); 400 unknown. */
	static Object userQuestions(Call c) {
		JSONArray out = new JSONArray();
		for (JSONObject q : Json.objects(qa(account(c)))) {
			out.put(q.optString("q"));
		}
		return out;
	}

	// ---- own icon and cover ----

	/**
	 * POST s/change/icon | s/change/cover (attachment = the upload's JSON): the uploaded image
	 * becomes the user's icon or cover (and joins the user's album, "photos"); answers its url.
	 */
	static Object changeImage(Call c, String kind) {
		State st = c.state;
		State.StoredFile f = st.attachment(c.param("attachment"));
		if (f.type != 'i') {
			throw ApiError.badRequest("not an image");
		}
		JSONObject u = c.me();
		Json.put(u, kind, f.url);
		st.changed(u);
		long now = st.now();
		st.list("photos").put(Json.obj("id", st.newId("ph"), "owner", c.user(), "kind", kind, "url", f.url,
				"createAt", now, "lastModified", now));
		return Json.obj("url", f.url);
	}
}

/*
 * Stand-in for the app's backend (not app code): one incoming call as a handler sees it.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

/**
 * What a handler reads: method, path variables ({id} in the route), query and body parameters,
 * body files, headers and the signed-in user (Basic auth "num:token"; always set on "s/" routes).
 */
public final class Call {
	public final ApiServer server;
	public final State state;
	public final String method;
	/** Path below the root ("/1/", "/2/" or "/"), without query. */
	public final String path;
	final Map<String, String> vars = new LinkedHashMap<String, String>();
	final Map<String, List<String>> query;
	final Map<String, List<Multipart.Part>> parts;
	final Headers headers;
	/** Signed-in user's num and the token used, or null when the call is unsigned. */
	String user;
	String token;

	Call(ApiServer server, String method, String path, Map<String, List<String>> query,
			Map<String, List<Multipart.Part>> parts, Headers headers) {
		this.server = server;
		this.state = server.state;
		this.method = method;
		this.path = path;
		this.query = query;
		this.parts = parts;
		this.headers = headers;
	}

	/** A path variable of the route, e.g. var("id") for "s/user/{id}". */
	public String var(String name) {
		return vars.get(name);
	}

	/** A body field, or else a query parameter; null when absent. */
	public String param(String name) {
		List<String> all = params(name);
		return all.isEmpty() ? null : all.get(0);
	}

	/** A required field: missing or empty answers 400. */
	public String require(String name) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			throw ApiError.badRequest("missing " + name);
		}
		return v;
	}

	/** Every value of a repeated field (body parts first, then the query). */
	public List<String> params(String name) {
		List<String> out = new ArrayList<String>();
		for (Multipart.Part p : parts.getOrDefault(name, Collections.<Multipart.Part>emptyList())) {
			out.add(p.text());
		}
		out.addAll(query.getOrDefault(name, Collections.<String>emptyList()));
		return out;
	}

	/** The bytes of a body part (the app's "file", "pic", "voice", "video"), or null. */
	public byte[] file(String name) {
		List<Multipart.Part> list = parts.get(name);
		return list == null || list.isEmpty() ? null : list.get(0).data;
	}

	public int intParam(String name, int def) {
		String v = param(name);
		try {
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badRequest("bad " + name + ": " + v);
		}
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The signed-in user's num (only null on unsigned routes). */
	public String user() {
		return user;
	}

	public String token() {
		return token;
	}

	/** The signed-in user's record (the live one in the state). */
	public JSONObject me() {
		if (user == null) {
			throw new ApiError(401, "not signed in");
		}
		return state.requireUser(user);
	}
}

/*
 * Stand-in for the app's backend (not app code): method + path pattern -> handler.
 */
package standin.server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * One router per root ("/1/" API, "/2/" file server, "/" push). Routes are added by the area
 * classes, e.g. {@code router.add("GET", "s/group/{id}/joiners", c -> ...)}. Rules of the backend:
 * a route under "s/" needs Basic auth "num:token" of an issued token (401 otherwise); a handler
 * returns the value of "data" (answered 200 {"data": value}; null gives {}), or a {@link Reply} for
 * anything else; it fails with {@link ApiError} (status + {"code","msg"}). Handlers run one at a time
 * under the state lock, so they read and change the state freely (a long poll waits on that lock).
 */
public final class Router {

	/** A route's work. */
	public interface Handler {
		Object handle(Call c) throws Exception;
	}

	/** A raw answer: status, headers and body bytes. */
	public static final class Reply {
		public final int status;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.body = body == null ? new byte[0] : body;
			if (contentType != null) {
				headers.put("Content-Type", contentType);
			}
		}

		public static Reply json(int status, JSONObject o) {
			return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private static final class Route {
		final String method;
		final String[] segs;
		final Handler handler;
		final boolean signed;
		final int literals;

		Route(String method, String pattern, Handler handler) {
			this.method = method;
			this.segs = split(pattern);
			this.handler = handler;
			this.signed = pattern.startsWith("s/");
			int n = 0;
			for (String s : segs) {
				n += s.startsWith("{") ? 0 : 1;
			}
			this.literals = n;
		}

		boolean matches(String[] path, Map<String, String> vars) {
			if (path.length != segs.length) {
				return false;
			}
			for (int i = 0; i < segs.length; i++) {
				if (segs[i].startsWith("{")) {
					vars.put(segs[i].substring(1, segs[i].length() - 1), path[i]);
				} else if (!segs[i].equals(path[i])) {
					return false;
				}
			}
			return true;
		}
	}

	private final ApiServer server;
	private final String root;
	private final List<Route> routes = new ArrayList<Route>();

	Router(ApiServer server, String root) {
		this.server = server;
		this.root = root;
	}

	/** Adds a route; pattern is relative to the root, "{name}" matches one path segment. */
	public synchronized Router add(String method, String pattern, Handler handler) {
		routes.add(new Route(method.toUpperCase(), pattern, handler));
		return this;
	}

	static String[] split(String path) {
		String p = path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.isEmpty() ? new String[0] : p.split("/");
	}

	/** Serves one exchange whose path starts with this router's root. */
	void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		String method = ex.getRequestMethod().toUpperCase();
		String rel = ex.getRequestURI().getPath().substring(root.length() - 1);
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Call c = new Call(server, method, rel, parseQuery(ex.getRequestURI().getRawQuery()),
					Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type")), ex.getRequestHeaders());
			Route route = find(c);
			Object out;
			synchronized (server.state) {
				// Unsigned routes still learn who calls when a valid Authorization comes along.
				server.authenticate(c, route.signed);
				out = route.handler.handle(c);
			}
			reply = out instanceof Reply ? (Reply) out : Reply.json(200, Json.obj("data", out == null ? new JSONObject() : out));
		} catch (ApiError e) {
			reply = Reply.json(e.status, Json.obj("code", e.code, "msg", String.valueOf(e.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, Json.obj("code", 500, "msg", String.valueOf(e)));
		}
		if (ApiServer.log) {
			System.err.println("[standin] " + method + " " + ex.getRequestURI() + " -> " + reply.status);
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean noBody = reply.body.length == 0 || method.equals("HEAD");
		ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
		if (!noBody) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(reply.body);
			}
		}
		ex.close();
	}

	/** The matching route with the most literal segments; 404 or 405 when none. */
	private synchronized Route find(Call c) {
		String[] path = split(c.path);
		Route best = null;
		boolean pathKnown = false;
		Map<String, String> bestVars = null;
		for (Route r : routes) {
			Map<String, String> vars = new LinkedHashMap<String, String>();
			if (!r.matches(path, vars)) {
				continue;
			}
			pathKnown = true;
			if (!r.method.equals(c.method) && !(c.method.equals("HEAD") && r.method.equals("GET"))) {
				continue;
			}
			if (best == null || r.literals > best.literals) {
				best = r;
				bestVars = vars;
			}
		}
		if (best == null) {
			throw pathKnown ? new ApiError(405, "method not allowed") : ApiError.notFound("no such endpoint: " + c.path);
		}
		c.vars.putAll(bestVars);
		return best;
	}

	static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = Multipart.decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decodeValue(pair.substring(eq + 1));
			q.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
		return q;
	}

	/** Some app queries are not URL-encoded (raw Chinese, a stray '%'): those stay as sent. */
	private static String decodeValue(String v) {
		try {
			return Multipart.decode(v);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	List<String> describe() {
		List<String> out = new ArrayList<String>();
		for (Route r : routes) {
			out.add(r.method + " " + root + String.join("/", r.segs));
		}
		return Collections.unmodifiableList(out);
	}
}

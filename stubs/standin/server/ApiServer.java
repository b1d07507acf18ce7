/*
 * Stand-in for the app's backend (not app code): the API server, the file server and the push
 * server of the parents' school app, in one small process on the loopback interface.
 */
package standin.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The backend stand-in, on plain JDK {@code com.sun.net.httpserver}, bound to 127.0.0.1 only:
 * <ul>
 * <li>{@code http://127.0.0.1:PORT/1/} the API ({@link #apiUrl()}; the app's {@code JJGApp.apiUrl});</li>
 * <li>{@code http://127.0.0.1:PORT/2/} the file server (handed out by {@code s/file/server/signin}
 * as host "127.0.0.1:PORT", namespace {@link #NAMESPACE}); downloads at {@code /2/f/ns/OID[/t|/m|/i]};</li>
 * <li>{@code https://127.0.0.1:PUSHPORT/activity?id=PTOKEN} the KPush long poll (handed out by
 * {@code s/kpush/signin}), on a self-signed key made with the JDK's keytool; the start and the
 * tests trust it through {@link #installTrustStore()} (javax.net.ssl.trustStore).</li>
 * </ul>
 * Each area adds its endpoints in its own class with a {@code register(ApiServer)} method (see
 * {@link #registerAreas()}), e.g. {@code s.api.add("GET", "s/group/{id}/joiners", c -> ...)}, and
 * works on {@link State}. Usage: {@code ApiServer s = ApiServer.start(0); JJGApp.apiUrl = s.apiUrl(); ... s.stop();}
 */
public final class ApiServer {
	/** The file-server namespace handed out by s/file/server/signin. */
	public static final String NAMESPACE = "ns";

	/** Logs every call to stderr (-Dstandin.log=true; main() turns it on). */
	static volatile boolean log = Boolean.getBoolean("standin.log");

	final State state;
	/** Routers: API under /1/, file server under /2/, push server at / (the HTTPS listener). */
	public final Router api;
	public final Router files;
	public final Router push;
	/** Outside hosts the app names literally (maps.google.com), reached through the HTTP proxy setting. */
	public final Router hosts;
	/** How long an idle push poll is held before answering "nothing new" ({"__dummy_data":1}). */
	public volatile long pollHoldMillis = Long.getLong("standin.pollHoldMillis", 25000L);
	volatile boolean stopped;

	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool;
	private final ProxyApi proxy;

	/** Starts on the port (0 = any free one) with seed.json (see State.readSeed). */
	public static ApiServer start(int port) {
		return start(port, null);
	}

	/** Starts on the port with the given seed file (null: the usual places). */
	public static ApiServer start(int port, File seed) {
		try {
			return new ApiServer(port, seed);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ApiServer(int port, File seed) throws IOException {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		try {
			https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
			state = new State(Json.parse(State.readSeed(seed)), fileServerUrl() + "f/" + NAMESPACE + "/");
		} catch (IOException | RuntimeException e) {
			http.stop(0); // free the bound ports
			https.stop(0);
			pool.shutdownNow();
			throw e;
		}
		api = new Router(this, "/1/");
		files = new Router(this, "/2/");
		push = new Router(this, "/");
		hosts = new Router(this, "/");
		registerAreas();
		http.createContext("/1/", api::dispatch);
		http.createContext("/2/", files::dispatch);
		http.createContext("/activity", push::dispatch); // plain-HTTP twin of the poll, for curl
		http.createContext("/maps/", hosts::dispatch); // proxied requests for the static-map host
		https.createContext("/", push::dispatch);
		http.setExecutor(pool);
		https.setExecutor(pool);
		http.start();
		https.start();
		proxy = ProxyApi.start(this);
	}

	/** Every area's endpoints. Later areas add their class here. */
	private void registerAreas() {
		AccountApi.register(this); // start and account: sign-in, profile, security, icon/cover, users, init
		FileApi.register(this); // file server: chunked upload, resume info, downloads
		PushApi.register(this); // kpush sign-in and the long poll
		GroupApi.register(this); // groups: lists, create/edit/close, members, rights, invitations, joiners
		SchoolApi.register(this); // homework, tests and marks, class performance, timetables, the own class
		MediaApi.register(this); // icon, cover and album photos (list, set, delete), the reading page
		ProxyApi.register(this); // the download host behind the network's proxy
		TimelineApi.register(this); // messages, comments, emotions, visits, activities, POIs, static map
		MainApi.register(this); // chat sessions page, homework posted by a teacher (pushed to the parents)
		ChatApi.register(this); // chats and entries, members, recent users, the contact search
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The API base, the app's JJGApp.apiUrl. */
	public String apiUrl() {
		return "http://127.0.0.1:" + port() + "/1/";
	}

	/** The host handed out by s/file/server/signin ("127.0.0.1:PORT"; the app adds /2/). */
	public String fileServerHost() {
		return "127.0.0.1:" + port();
	}

	public String fileServerUrl() {
		return "http://" + fileServerHost() + "/2/";
	}

	/** Port of the HTTPS push listener (handed out by s/kpush/signin with host 127.0.0.1). */
	public int pushPort() {
		return https.getAddress().getPort();
	}

	/** Port of the HTTP proxy on 127.0.0.1 (the device's proxy setting: http.proxyHost/http.proxyPort). */
	public int proxyPort() {
		return proxy.port();
	}

	public String trustStorePath() {
		return Tls.trustStore.toString();
	}

	public String trustStorePassword() {
		return Tls.PASS;
	}

	public String trustStoreType() {
		return "PKCS12";
	}

	/** Makes the JVM's default trust (javax.net.ssl.trustStore*) accept this server's key. */
	public void installTrustStore() {
		System.setProperty("javax.net.ssl.trustStore", trustStorePath());
		System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword());
		System.setProperty("javax.net.ssl.trustStoreType", trustStoreType());
	}

	/** The last SMS code sent to a mobile by s/me/vcode (there is no SMS), or null. */
	public String lastVcode(String mobile) {
		synchronized (state) {
			State.Vcode last = null;
			for (State.Vcode v : state.vcodes.values()) {
				if (v.mobile.equals(mobile) && (last == null || v.sentAt >= last.sentAt)) {
					last = v;
				}
			}
			return last == null ? null : last.code;
		}
	}

	/**
	 * Queues a push for a user; the user's next poll answers it. payload is the push's "payload"
	 * (type, him, msgId, g, chatId, hwId, perfClsId, testClsId, t, u, a), or a whole push when it
	 * holds "payload" itself.
	 */
	public void push(String userNum, JSONObject payload) {
		push(userNum, payload.optString("alert", ""), payload);
	}

	/** Queues a push with an alert text (shown as the notification). */
	public void push(String userNum, String alert, JSONObject payload) {
		JSONObject p;
		if (payload.has("payload")) {
			p = Json.copy(payload);
		} else {
			JSONObject inner = Json.copy(payload);
			inner.remove("alert");
			if (!inner.has("u")) {
				Json.put(inner, "u", userNum);
			}
			p = Json.obj("alert", alert, "badge", 1, "sound", "default", "notify", true, "payload", inner);
		}
		synchronized (state) {
			state.queuePush(userNum, p);
		}
	}

	/** Pushes queued for a user so far (copies), oldest first. */
	public List<JSONObject> pushes(String userNum) {
		synchronized (state) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : state.pushesOf(userNum)) {
				out.add(Json.copy(p));
			}
			return out;
		}
	}

	/** The live state, for tests that check what a call stored (read it under synchronized (state)). */
	public State state() {
		return state;
	}

	/** "METHOD /root/pattern" of every route. */
	public List<String> routes() {
		List<String> out = new ArrayList<String>(api.describe());
		out.addAll(files.describe());
		out.addAll(push.describe());
		out.addAll(hosts.describe());
		return out;
	}

	public void stop() {
		stopped = true;
		synchronized (state) {
			state.notifyAll(); // ends held polls
		}
		http.stop(0);
		https.stop(0);
		proxy.stop();
		pool.shutdownNow();
	}

	/**
	 * Sets c.user/c.token from "Authorization: Basic base64(num:token)" when the token was issued
	 * to that num; a signed route ("s/...") without one answers 401.
	 */
	void authenticate(Call c, boolean required) {
		String h = c.header("Authorization");
		if (h != null && h.regionMatches(true, 0, "Basic ", 0, 6)) {
			try {
				String pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = pair.indexOf(':');
				if (colon > 0) {
					String num = pair.substring(0, colon);
					String token = pair.substring(colon + 1);
					if (state.userOfToken(num, token) != null) {
						c.user = num;
						c.token = token;
					}
				}
			} catch (IllegalArgumentException e) {
				// not base64: unsigned
			}
		}
		if (required && c.user == null) {
			throw new ApiError(401, "not signed in");
		}
	}

	/** java standin.server.ApiServer [PORT] [SEED]: serves until killed. */
	public static void main(String[] args) throws Exception {
		log = true;
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ApiServer s = start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("API        " + s.apiUrl());
		System.out.println("files      " + s.fileServerUrl() + " (namespace " + NAMESPACE + ")");
		System.out.println("push       https://127.0.0.1:" + s.pushPort() + "/activity?id=PTOKEN");
		System.out.println("truststore " + s.trustStorePath() + " (" + s.trustStoreType() + ", password "
				+ s.trustStorePassword() + ")");
		for (String r : s.routes()) {
			System.out.println("  " + r);
		}
		Thread.currentThread().join();
	}

	/**
	 * The push listener's TLS key: made once per JVM by the JDK's keytool into a temporary PKCS12
	 * key store (CN 127.0.0.1; SAN 127.0.0.1, localhost and the download hosts
	 * downloads.example and dev.example reached through {@link ProxyApi}), plus a trust store holding just its certificate.
	 */
	private static final class Tls {
		static final String PASS = "standin";
		static Path trustStore;
		private static SSLContext context;

		static synchronized SSLContext context() throws IOException {
			if (context != null) {
				return context;
			}
			initJdkTls();
			Path dir = Files.createTempDirectory("standin-tls");
			Path keyStore = dir.resolve("server.p12");
			Path trust = dir.resolve("trust.p12");
			String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1, OU=stand-in, O=stand-in",
					"-ext", "SAN=ip:127.0.0.1,dns:localhost,dns:downloads.example,dns:dev.example", "-storetype", "PKCS12", "-keystore",
					keyStore.toString(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			try {
				if (p.waitFor() != 0) {
					throw new IOException("keytool failed: " + out);
				}
				KeyStore ks = pkcs12();
				try (InputStream in = Files.newInputStream(keyStore)) {
					ks.load(in, PASS.toCharArray());
				}
				KeyStore ts = pkcs12();
				ts.load(null, null);
				ts.setCertificateEntry("standin", ks.getCertificate("standin"));
				try (OutputStream os = new FileOutputStream(trust.toFile())) {
					ts.store(os, PASS.toCharArray());
				}
				KeyManagerFactory kmf;
				SSLContext ctx;
				try { // the JDK's own TLS, whatever providers a test host (Robolectric) put first
					kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
					ctx = SSLContext.getInstance("TLS", "SunJSSE");
				} catch (Exception e) {
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					ctx = SSLContext.getInstance("TLS");
				}
				kmf.init(ks, PASS.toCharArray());
				ctx.init(kmf.getKeyManagers(), null, null);
				for (Path f : new Path[] {dir, keyStore, trust}) {
					f.toFile().deleteOnExit();
				}
				trustStore = trust;
				context = ctx;
				return ctx;
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("TLS set-up failed", e);
			}
		}

		/**
		 * Robolectric puts Conscrypt first among the security providers; the JDK's TLS, when first
		 * used with it there, fails for good in this JVM (Conscrypt's EC parameters refuse the JDK's
		 * binary curves). So the JDK's TLS classes are set up once here with only the JDK's providers.
		 */
		private static void initJdkTls() throws IOException {
			Provider[] all = Security.getProviders();
			List<Integer> at = new ArrayList<Integer>();
			for (int i = 0; i < all.length; i++) {
				if (all[i].getName().toLowerCase(java.util.Locale.ROOT).contains("conscrypt")) {
					at.add(i);
					Security.removeProvider(all[i].getName());
				}
			}
			try {
				SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
				jdk.init(null, null, null);
				jdk.createSSLEngine();
			} catch (Exception | LinkageError e) {
				throw new IOException("JDK TLS set-up failed", e);
			} finally {
				for (int i : at) {
					Security.insertProviderAt(all[i], i + 1);
				}
			}
		}

		private static KeyStore pkcs12() throws Exception {
			try {
				return KeyStore.getInstance("PKCS12", "SUN");
			} catch (Exception e) {
				return KeyStore.getInstance("PKCS12");
			}
		}
	}
}

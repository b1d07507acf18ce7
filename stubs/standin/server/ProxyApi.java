/*
 * Stand-in for the app's backend (not app code): the network's HTTP proxy, and the download host
 * reached through it.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small HTTP proxy on 127.0.0.1, the one the app takes from the system proxy setting
 * ({@code android.net.Proxy}: system properties http.proxyHost/http.proxyPort) for hosts it names
 * literally (DownloadDemoActivity's {@code https://downloads.example/...}):
 * <ul>
 * <li>{@code CONNECT host:port}: a tunnel; 127.0.0.1/localhost to that port, any other host to the
 * stand-in's HTTPS listener (its certificate also names downloads.example and dev.example);</li>
 * <li>any other request (absolute URI): passed on to the stand-in's HTTP listener (a raw {@code |} in the target percent-encoded).</li>
 * </ul>
 * The HTTPS listener serves {@code GET /2/app_VERSION.apk}: the app package of that version (a zip
 * whose manifest names the version).
 */
final class ProxyApi {
	private final ServerSocket socket;
	private final ApiServer server;

	private ProxyApi(ApiServer server) throws IOException {
		this.server = server;
		socket = new ServerSocket();
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
		Thread t = new Thread(this::accept, "standin-proxy");
		t.setDaemon(true);
		t.start();
	}

	static ProxyApi start(ApiServer server) throws IOException {
		return new ProxyApi(server);
	}

	static void register(ApiServer s) {
		s.push.add("GET", "2/{name}", ProxyApi::appPackage);
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing
		}
	}

	/** GET /2/app_VERSION.apk on the download host: a zip holding a manifest of that version. */
	static Object appPackage(Call c) {
		String name = c.var("name");
		if (!name.startsWith("app_") || !name.endsWith(".apk")) {
			throw ApiError.notFound("no such download: " + name);
		}
		String version = name.substring(4, name.length() - 4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.brinotro.jjg.parent\" android:versionName=\"" + version + "\"/>")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Router.Reply(200, "application/vnd.android.package-archive", out.toByteArray());
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> serve(client), "standin-proxy-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			byte[] head = readHead(in);
			String text = new String(head, StandardCharsets.ISO_8859_1);
			String[] first = text.substring(0, Math.max(0, text.indexOf("\r\n"))).split(" ");
			if (ApiServer.log) {
				System.err.println("[standin] proxy " + (first.length > 1 ? first[0] + " " + first[1] : text));
			}
			try (Socket up = new Socket()) {
				if (first.length > 1 && first[0].equalsIgnoreCase("CONNECT")) {
					String target = first[1];
					int colon = target.lastIndexOf(':');
					String host = colon > 0 ? target.substring(0, colon) : target;
					int port = host.equals("127.0.0.1") || host.equals("localhost")
							? Integer.parseInt(target.substring(colon + 1)) : server.pushPort();
					up.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} else {
					up.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), server.port()));
					up.getOutputStream().write(lenientTarget(text).getBytes(StandardCharsets.ISO_8859_1));
				}
				Thread back = new Thread(() -> pipe(up, c), "standin-proxy-back");
				back.setDaemon(true);
				back.start();
				pipe(c, up);
				back.join();
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// the client or the listener went away
		}
	}

	/**
	 * The head with the request target's {@code |} percent-encoded: clients send it raw (the
	 * static-map URL's markers) and the JDK's HTTP server refuses it.
	 */
	private static String lenientTarget(String head) {
		int end = head.indexOf("\r\n");
		return end < 0 ? head : head.substring(0, end).replace("|", "%7C") + head.substring(end);
	}

	/** The request line and headers, up to and including the blank line. */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int state = 0;
		while (state < 4) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			head.write(b);
			state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
		}
		return head.toByteArray();
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}
}

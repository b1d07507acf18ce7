/*
 * Stand-in for the app's backend (not app code): the request-body parser.
 */
package standin.server;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a POST body into named parts. The app posts httpmime multipart/form-data (HttpRequestSender:
 * text parts as UTF-8, "file" as a byte part, pic/voice/video as file parts, a List as repeated parts
 * of one name); a urlencoded body (curl -d) is read too. Repeated names keep their order.
 */
public final class Multipart {
	private Multipart() {
	}

	/** One part: text fields have no filename; file parts carry their bytes. */
	public static final class Part {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Part(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}

		public String text() {
			Charset cs = StandardCharsets.UTF_8;
			Matcher m = CHARSET.matcher(contentType == null ? "" : contentType);
			if (m.find()) {
				try {
					cs = Charset.forName(m.group(1));
				} catch (RuntimeException e) {
					// unknown charset: keep UTF-8
				}
			}
			return new String(data, cs);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");
	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	public static Map<String, List<Part>> parse(byte[] body, String contentType) {
		Map<String, List<Part>> parts = new LinkedHashMap<String, List<Part>>();
		if (body == null || body.length == 0 || contentType == null) {
			return parts;
		}
		String ct = contentType.toLowerCase();
		if (ct.startsWith("multipart/")) {
			Matcher m = BOUNDARY.matcher(contentType);
			if (m.find()) {
				parseMultipart(body, m.group(1), parts);
			}
		} else if (ct.startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
				add(parts, new Part(k, null, "text/plain; charset=UTF-8", v.getBytes(StandardCharsets.UTF_8)));
			}
		}
		return parts;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void add(Map<String, List<Part>> parts, Part p) {
		parts.computeIfAbsent(p.name, k -> new ArrayList<Part>()).add(p);
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, List<Part>> parts) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf = {'\r', '\n'};
		byte[] blank = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			// "--boundary--" closes the body
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				break;
			}
			int headStart = indexOf(body, crlf, pos);
			int headEnd = headStart < 0 ? -1 : indexOf(body, blank, headStart);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, headStart + 2, Math.max(0, headEnd - headStart - 2), StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int end = indexOf(body, next, dataStart);
			if (end < 0) {
				break;
			}
			String name = null;
			String filename = null;
			String type = null;
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String h = line.substring(0, colon).trim();
				String v = line.substring(colon + 1).trim();
				if (h.equalsIgnoreCase("Content-Disposition")) {
					Matcher m = NAME.matcher(v);
					name = m.find() ? m.group(1) : null;
					m = FILENAME.matcher(v);
					filename = m.find() ? m.group(1) : null;
				} else if (h.equalsIgnoreCase("Content-Type")) {
					type = v;
				}
			}
			if (name != null) {
				byte[] data = new byte[end - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				add(parts, new Part(name, filename, type, data));
			}
			pos = end + 2;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

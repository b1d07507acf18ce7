/*
 * Stand-in for the app's backend (not app code): the file server.
 */
package standin.server;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The file server the API hands out at s/file/server/signin. Uploads come in contiguous parts
 * (FileUploadTask / PartUploadRequest); a resumed upload asks which parts arrived
 * (UploadInfoRequest); a finished upload is stored and downloaded unsigned at its url, with
 * "/t", "/m" (image sizes; served unchanged) and "/i" (a video's still) suffixes, honouring
 * "Range: bytes=N-" (ResumableDownload).
 */
final class FileApi {
	private FileApi() {
	}

	private static final Pattern RANGE = Pattern.compile("^(\\d+)-(\\d+)/(\\d+)$");
	private static final Pattern BYTES = Pattern.compile("^bytes=(\\d*)-(\\d*)$");
	private static final int DEFAULT_PART = 512000;
	private static byte[] videoStill;

	static void register(ApiServer s) {
		s.api.add("GET", "s/file/server/signin", c -> Json.obj("host", s.fileServerHost(), "namespace", ApiServer.NAMESPACE));
		s.files.add("GET", "s/file/upload/{upid}/{ns}", FileApi::uploadInfo);
		s.files.add("POST", "s/file/{type}/part/{ns}", FileApi::part);
		s.files.add("GET", "f/{ns}/{oid}", FileApi::download);
		s.files.add("GET", "f/{ns}/{oid}/{size}", FileApi::download);
	}

	private static void checkNamespace(Call c) {
		if (!ApiServer.NAMESPACE.equals(c.var("ns"))) {
			throw ApiError.badRequest("unknown namespace: " + c.var("ns"));
		}
	}

	/** GET s/file/upload/{upid}/{ns}: the parts received so far; 400 (start again) when unknown. */
	static Object uploadInfo(Call c) {
		checkNamespace(c);
		State.Upload up = c.state.uploads.get(c.var("upid"));
		if (up == null || !up.owner.equals(c.user())) {
			throw ApiError.badRequest("unknown upload");
		}
		JSONArray parts = new JSONArray();
		for (int i = 0; i < up.parts.size(); i++) {
			byte[] p = up.parts.get(i);
			parts.put(Json.obj("partNum", i, "md5", State.md5(p), "partSize", p.length));
		}
		return Json.obj("upid", up.upid, "defaultPartSize", up.parts.isEmpty() ? DEFAULT_PART : up.parts.get(0).length,
				"parts", parts);
	}

	/**
	 * POST s/file/{i|v|a}/part/{ns} (file, range "start-end/total", upid after the first part; on
	 * the last: md5 of the whole, picWidth/picHeight or len). A part may restart at any earlier
	 * part boundary. 409 = the upload is unknown or inconsistent (the app forgets its upid).
	 * Answers {upid, received}, and when complete {upid, oid, url, size, md5}.
	 */
	static Object part(Call c) {
		checkNamespace(c);
		State st = c.state;
		String t = c.var("type");
		if (!t.equals("i") && !t.equals("v") && !t.equals("a")) {
			throw ApiError.notFound("unknown file type: " + t);
		}
		byte[] data = c.file("file");
		Matcher m = RANGE.matcher(String.valueOf(c.param("range")).trim());
		if (data == null || !m.matches()) {
			throw ApiError.badRequest("need file and range start-end/total");
		}
		long start = Long.parseLong(m.group(1));
		long end = Long.parseLong(m.group(2));
		long total = Long.parseLong(m.group(3));
		if (end < start || end >= total || data.length != end - start + 1) {
			throw ApiError.badRequest("range " + m.group() + " does not fit " + data.length + " bytes");
		}
		String upid = c.param("upid");
		State.Upload up;
		if (upid == null || upid.isEmpty()) {
			if (start != 0) {
				throw ApiError.badRequest("a new upload starts at 0");
			}
			up = new State.Upload();
			up.upid = st.randomHex(8);
			up.owner = c.user();
			up.type = t.charAt(0);
			up.total = total;
			st.uploads.put(up.upid, up);
		} else {
			up = st.uploads.get(upid);
			if (up == null || !up.owner.equals(c.user()) || up.total != total || up.type != t.charAt(0)) {
				throw new ApiError(409, "unknown or different upload: " + upid);
			}
		}
		// drop what lies at or after start (a resend), then the part must continue the file
		long have = 0;
		int keep = 0;
		while (keep < up.parts.size() && have + up.parts.get(keep).length <= start) {
			have += up.parts.get(keep++).length;
		}
		up.parts.subList(keep, up.parts.size()).clear();
		if (have != start) {
			throw new ApiError(409, "part at " + start + " leaves a gap after " + have);
		}
		up.parts.add(data);
		if (end != total - 1) {
			return Json.obj("upid", up.upid, "received", end + 1);
		}
		byte[] all = new byte[(int) total];
		int at = 0;
		for (byte[] p : up.parts) {
			System.arraycopy(p, 0, all, at, p.length);
			at += p.length;
		}
		String md5 = State.md5(all);
		String sent = c.param("md5");
		st.uploads.remove(up.upid);
		if (sent != null && !sent.trim().isEmpty() && !sent.trim().equalsIgnoreCase(md5)) {
			throw new ApiError(409, "md5 mismatch, upload again");
		}
		State.StoredFile f = st.storeFile(up.type, all, c.user(), null);
		f.width = c.intParam("picWidth", 0);
		f.height = c.intParam("picHeight", 0);
		f.len = c.intParam("len", 0);
		return Json.obj("upid", up.upid, "oid", f.oid, "url", f.url, "size", all.length, "md5", md5);
	}

	/** GET f/{ns}/{oid}[/{t|m|i}] (unsigned): the stored bytes, 206 + Content-Range for a Range. */
	static Object download(Call c) {
		checkNamespace(c);
		State.StoredFile f = c.state.files.get(c.var("oid"));
		if (f == null) {
			throw ApiError.notFound("no such file");
		}
		String size = c.var("size");
		byte[] bytes = f.bytes;
		if (size != null && !size.equals("t") && !size.equals("m") && !size.equals("i")) {
			throw ApiError.notFound("unknown size: " + size);
		}
		if ("i".equals(size) && f.type != 'i') {
			bytes = videoStill();
		}
		String type = contentType(bytes, f.type);
		String range = c.header("Range");
		Matcher m = range == null ? null : BYTES.matcher(range.trim());
		if (m == null || !m.matches() || bytes.length == 0 || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			return new Router.Reply(200, type, bytes).header("Accept-Ranges", "bytes");
		}
		long from;
		long to;
		if (m.group(1).isEmpty()) { // "bytes=-N": the last N bytes
			from = Math.max(0, bytes.length - Long.parseLong(m.group(2)));
			to = bytes.length - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
		}
		if (from >= bytes.length || to < from) {
			return new Router.Reply(416, null, null).header("Content-Range", "bytes */" + bytes.length);
		}
		return new Router.Reply(206, type, Arrays.copyOfRange(bytes, (int) from, (int) to + 1))
				.header("Accept-Ranges", "bytes").header("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
	}

	private static synchronized byte[] videoStill() {
		if (videoStill == null) {
			videoStill = Png.disc(320, 240, 0x333333, 0xDDDDDD);
		}
		return videoStill;
	}

	static String contentType(byte[] b, char type) {
		if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		if (b.length > 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R') {
			return "audio/amr";
		}
		if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
			return "video/mp4";
		}
		return type == 'i' ? "image/jpeg" : "application/octet-stream";
	}

	/** The stored file's description (for other areas, e.g. chat entries built from an attachment). */
	static JSONObject describe(State.StoredFile f) {
		return Json.obj("oid", f.oid, "url", f.url, "type", String.valueOf(f.type), "size", f.bytes.length,
				"width", f.width, "height", f.height, "len", f.len);
	}
}

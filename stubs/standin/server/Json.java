/*
 * Stand-in for the app's backend (not app code): small org.json helpers.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builders that keep the handlers short; org.json's checked exceptions become unchecked. */
public final class Json {
	private Json() {
	}

	/** obj("a", 1, "b", "x") gives {"a":1,"b":"x"}; a null value leaves the key out. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		for (Object item : items) {
			a.put(item);
		}
		return a;
	}

	public static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw ApiError.badRequest("bad JSON: " + e.getMessage());
		}
	}

	/** Deep copy (records are handed out as copies so callers cannot change the state). */
	public static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONArray copy(JSONArray a) {
		try {
			return new JSONArray(a.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				list.add(o);
			}
		}
		return list;
	}

	public static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}
}

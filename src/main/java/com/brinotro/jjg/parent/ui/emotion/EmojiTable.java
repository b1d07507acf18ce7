/*
 * Finds the drawable to show for an emoji, looked up either by its private-use code or by its
 * Unicode code point. The constructor builds two maps from those codes to a row index of TABLE.
 * Every lookup ends in resourceIdAt, which asks the app resources for the drawable once per row
 * and caches the answer. The single instance comes from getInstance or init, and JJGApp.appContext
 * must be set before the first resource lookup.
 */
package com.brinotro.jjg.parent.ui.emotion;

import android.content.Context;

import com.brinotro.jjg.parent.JJGApp;

import java.util.HashMap;

/**
 * The emoji the app draws itself. Each entry pairs an old SoftBank private-use code (written
 * "0xe415;" in message text, table type 2) with its Unicode code point (picked as "0x1f604", table
 * type 5). Both resolve to the drawable named "emoji_" plus the Unicode code point in hex, e.g.
 * emoji_1f604; 0 means there is no drawable.
 */
public final class EmojiTable {

	/** {SoftBank code, Unicode code point} */
	private static final int[][] TABLE = {
		{ 0xe415, 0x1f604 }, { 0xe056, 0x1f60a }, { 0xe057, 0x1f603 }, { 0xe405, 0x1f609 },
		{ 0xe106, 0x1f60d }, { 0xe418, 0x1f618 }, { 0xe417, 0x1f61a }, { 0xe40d, 0x1f633 },
		{ 0xe40a, 0x1f60c }, { 0xe404, 0x1f601 }, { 0xe105, 0x1f61c }, { 0xe409, 0x1f61d },
		{ 0xe40e, 0x1f612 }, { 0xe402, 0x1f60f }, { 0xe108, 0x1f613 }, { 0xe403, 0x1f614 },
		{ 0xe058, 0x1f61e }, { 0xe407, 0x1f616 }, { 0xe401, 0x1f625 }, { 0xe40f, 0x1f630 },
		{ 0xe40b, 0x1f628 }, { 0xe406, 0x1f623 }, { 0xe413, 0x1f622 }, { 0xe411, 0x1f62d },
		{ 0xe412, 0x1f602 }, { 0xe410, 0x1f632 }, { 0xe107, 0x1f631 }, { 0xe059, 0x1f620 },
		{ 0xe416, 0x1f621 }, { 0xe408, 0x1f62a }, { 0xe40c, 0x1f637 }, { 0xe11a, 0x1f47f },
		{ 0xe10c, 0x1f47d }, { 0xe023, 0x1f494 }, { 0xe00e, 0x1f44d }, { 0xe421, 0x1f44e },
		{ 0xe420, 0x1f44c }, { 0xe00d, 0x1f44a }, { 0xe41e, 0x1f44b }, { 0xe41f, 0x1f44f },
		{ 0xe14c, 0x1f4aa }, { 0xe335, 0x1f31f }, { 0xe034, 0x1f48d }, { 0xe035, 0x1f48e },
		{ 0xe032, 0x1f339 }, { 0xe303, 0x1f33a }, { 0xe112, 0x1f381 }, { 0xe312, 0x1f389 },
		{ 0xe046, 0x1f370 }, { 0xe047, 0x1f37a }, { 0xe120, 0x1f354 }, { 0xe148, 0x1f4d6 },
	};

	private static EmojiTable instance;

	/** SoftBank code → index */
	private HashMap<Integer, Integer> codeIndex = new HashMap<Integer, Integer>();
	/** Unicode code point → index */
	private HashMap<Integer, Integer> emojiIndex = new HashMap<Integer, Integer>();
	/** index → drawable id, filled on first use */
	private int[] resourceIds = new int[TABLE.length];
	/**
	 * Marks the rows whose id is already in resourceIds, so a row with no drawable (id 0) is
	 * cached too and not looked up again.
	 */
	private boolean[] resolved = new boolean[TABLE.length];

	private EmojiTable() {
		for (int i = 0; i < TABLE.length; i++) {
			codeIndex.put(TABLE[i][0], i);
			// If a code appeared in two rows, only the later row would be kept, since put
			// overwrites.
			emojiIndex.put(TABLE[i][1], i);
		}
	}

	/**
	 * Creates the instance lazily, as getInstance does, but without returning it. Both methods are
	 * synchronized, so two threads cannot build two tables.
	 */
	public static synchronized void init() {
		if (instance == null) {
			instance = new EmojiTable();
		}
	}

	public static synchronized EmojiTable getInstance() {
		if (instance == null) {
			instance = new EmojiTable();
		}
		return instance;
	}

	/**
	 * Both counts are the row count, because every row has one code and one code point. Valid
	 * locations run from 0 to count minus one; any other location throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getCodeCount() {
		return TABLE.length;
	}

	public int getEmojiCount() {
		return TABLE.length;
	}

	/**
	 * The picked text of entry location: "0x" and the Unicode code point in hex, e.g. "0x1f604".
	 */
	public String getEmoji(int location) {
		// toHexString gives lowercase digits without leading zeros.
		return "0x" + Integer.toHexString(TABLE[location][1]);
	}

	public int getCodeResourceId(int location) {
		return resourceIdAt(location);
	}

	public int getEmojiResourceId(int location) {
		return resourceIdAt(location);
	}

	/**
	 * code is a SoftBank code as written in text, "0xe415;" (any case).
	 */
	public int getResourceId(String code) {
		if (code == null) {
			return 0;
		}
		// Normalises the text before parsing. For example, " 0XABC; " trims and lowercases to
		// "0xabc;", then loses the prefix and the semicolon and parses as 2748; a code that is not
		// in codeIndex gives 0.
		String hex = code.trim().toLowerCase();
		if (hex.startsWith("0x")) {
			hex = hex.substring(2);
		}
		if (hex.endsWith(";")) {
			hex = hex.substring(0, hex.length() - 1);
		}
		try {
			Integer index = codeIndex.get(Integer.parseInt(hex, 16));
			return index == null ? 0 : resourceIdAt(index);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getResourceId(Integer codePoint) {
		Integer index = codePoint == null ? null : emojiIndex.get(codePoint);
		return index == null ? 0 : resourceIdAt(index);
	}

	/**
	 * A SoftBank private-use char stands for its Unicode emoji; any other char has no alias.
	 */
	public String getAlias(char c) {
		// The char is widened to its int value, so only codes within the char range can match.
		Integer index = codeIndex.get((int) c);
		if (index == null) {
			return null;
		}
		// Character.toChars returns a surrogate pair for code points above 0xffff, so the alias
		// can be two chars long.
		return new String(Character.toChars(TABLE[index][1]));
	}

	/**
	 * synchronized because it fills two arrays lazily, and callers on different threads could
	 * resolve the same row at the same time.
	 */
	private synchronized int resourceIdAt(int location) {
		if (!resolved[location]) {
			Context context = JJGApp.appContext;
			// getIdentifier returns 0 when no drawable has that name, and that 0 is cached like
			// any other id.
			resourceIds[location] = context.getResources().getIdentifier(
					"emoji_" + Integer.toHexString(TABLE[location][1]), "drawable", context.getPackageName());
			resolved[location] = true;
		}
		return resourceIds[location];
	}
}

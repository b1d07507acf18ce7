/*
 * Trims white space, including the full-width space and the no-break space. Names are ordered by
 * comparing the sort text that PinyinSegmenter.segment returns for each, using a fresh English
 * collator.
 */
package com.brinotro.jjg.parent.util;

import java.text.Collator;
import java.util.Locale;

/**
 * Text normalization and name ordering; Chinese characters sort by their pinyin.
 */
public final class TextCollator {

	/**
	 * Removes leading and trailing white space, including the full-width space U+3000 and the
	 * no-break space U+00A0.
	 */
	public static String normalize(String text) {
		int start = 0;
		int end = text.length();
		while (start < end && isSpace(text.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(start, end);
	}

	/**
	 * Compares the pinyin spellings that PinyinSegmenter gives, with an English collator at
	 * IDENTICAL strength as NameSortComparator does.
	 */
	public static int compare(String s1, String s2) {
		// Collator.getInstance returns a new instance, so the strength and decomposition set here
		// affect no other caller.
		Collator c = Collator.getInstance(Locale.ENGLISH);
		c.setStrength(Collator.IDENTICAL);
		c.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		// Only the text field of each segment result is compared. Under IDENTICAL strength, keys
		// that differ in any way are never equal.
		return c.compare(PinyinSegmenter.segment(s1).text, PinyinSegmenter.segment(s2).text);
	}

	private static boolean isSpace(char c) {
		// Character.isWhitespace excludes U+00A0 because it is a no-break space, so it is listed
		// here by hand.
		return Character.isWhitespace(c) || c == '\u3000' || c == '\u00A0';
	}
}

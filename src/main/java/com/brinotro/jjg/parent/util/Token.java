/*
 * A plain holder for one segment of a name: its kind, its sort text and its characters as given.
 */
package com.brinotro.jjg.parent.util;

/**
 * One piece of a name split by PinyinSegmenter.
 */
final class Token {
	/** 1 for Latin-1 text, 2 for a character with a pinyin reading, 3 for anything else. */
	int type;
	/** The text to sort by: the pinyin for type 2, else the characters themselves. */
	String text;
	/** The characters as they were in the input. */
	String original;

	/**
	 * Leaves type at 0 and both strings null for the caller to fill in.
	 */
	Token() {
	}

	Token(int type, String text, String original) {
		this.type = type;
		this.text = text;
		this.original = original;
	}
}

/*
 * Turns a string into space-separated lowercase tokens for matching by reading. Characters below
 * 256, and other characters without a reading, form runs that are split by spaces and type
 * changes. Each character that has a reading becomes its own token holding that reading. segment
 * then joins the texts and picks one result type, and classifyChar handles each character code of
 * 256 or more.
 */
package com.brinotro.jjg.parent.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class PinyinSegmenter {
    /**
     * Must stay sorted ascending for the binary search in classifyChar, and entry i here belongs
     * to row i of polyphoneCodes.
     */
    private static final char polyphoneChars[] = {
            '\u4E50', '\u4EC7', '\u5355', '\u6734', '\u89E3'
    };
    /**
     * Each row is read as characters up to its first zero byte or its end.
     */
    private static final byte polyphoneCodes[][] = {{
                    89, 85, 69, 0, 0, 0
            }, {
                    81, 73, 85, 0, 0, 0
            }, {
                    83, 72, 65, 78, 0, 0
            }, {
                    80, 73, 65, 79, 0, 0
            }, {
                    88, 73, 69, 0, 0, 0
            }
    };
    private static PinyinSegmenter instance = null;
    private final boolean enabled = true;

    private PinyinSegmenter() {
    }

    private static PinyinSegmenter getInstance() {
        synchronized (PinyinSegmenter.class) {
            PinyinSegmenter p = null;
            if (instance != null)
                p = instance;
            else {
                p = new PinyinSegmenter();
                instance = p;
            }
            return p;
        }
    }

    /**
     * Returns type 1 for codes below 256, type 2 when a reading is found and type 3 otherwise;
     * original always holds the character itself.
     */
    private static Token classifyChar(char c, int pos) {
        Token token = new Token();
        String strChar = Character.toString(c);
        token.original = strChar;
        if (c < 256) {
            token.type = 1;
            token.text = strChar;
        } else if (c >= 19968 && c <= 40959) {
            int cmp = -1;
            int hit = -1;
            // 首字为多音字时使用固定读音
            if (pos == 0) {
                // Binary search of polyphoneChars. pos is the index in the whole input, so in " X"
                // the X has pos 1 and gets no fixed reading.
                int head = 0;
                int tail = polyphoneChars.length - 1;
                do {
                    if (head > tail)
                        break;
                    hit = (head + tail) / 2;
                    cmp = strChar.compareTo(Character.toString(polyphoneChars[hit]));
                    if (cmp != 0) {
                        if (cmp > 0)
                            head = hit + 1;
                        else
                            tail = hit - 1;
                        continue;
                    }
                    break;
                } while (true);
                if (cmp == 0) {
                    token.type = 2;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < polyphoneCodes[hit].length; i++) {
                        if (polyphoneCodes[hit][i] == 0)
                            break;
                        char letter = (char) polyphoneCodes[hit][i];
                        sb.append(letter);
                    }

                    token.text = sb.toString();
                    return token;
                }
            }
            // Characters in 19968 to 40959 without a fixed first reading go to the dictionary; a
            // null or empty reading makes the token type 3.
            String pinyin = PinyinDictionary.getInstance().getPinyin(c);
            if (pinyin != null && pinyin.length() > 0) {
                token.type = 2;
                token.text = pinyin;
            } else {
                token.type = 3;
                token.text = strChar;
            }
        } else {
            token.type = 3;
            token.text = strChar;
        }
        return token;
    }

    private static void flushToken(StringBuilder sb, ArrayList tokens, int type) {
        String str = sb.toString();
        tokens.add(new Token(type, str, str));
        sb.setLength(0);
    }

    public static SegmentResult segment(String input) {
        PinyinSegmenter pinyinSegmenter = getInstance();
        ArrayList tokens = new ArrayList();
        // Null or empty input skips tokenizing and ends with type -1 and empty text.
        if (pinyinSegmenter.enabled && !TextUtils.isEmpty(input)) {
            int tokenType = 1;
            int length = input.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                char input_char = input.charAt(i);
                // Spaces only end the current run and never appear in a token; tokenType is kept.
                if (input_char == ' ') {
                    if (sb.length() > 0)
                        flushToken(sb, tokens, tokenType);
                    continue;
                }
                // Codes below 256 join the buffer directly without classifyChar, so "ab" stays one
                // token.
                if (input_char < '\u0100') {
                    if (tokenType != 1 && sb.length() > 0)
                        flushToken(sb, tokens, tokenType);
                    sb.append(input_char);
                    tokenType = 1;
                    continue;
                }
                Token token = classifyChar(input_char, i);
                // Each character with a reading is its own token, so two such characters give two
                // tokens.
                if (token.type == 2) {
                    if (sb.length() > 0)
                        flushToken(sb, tokens, tokenType);
                    tokens.add(token);
                    tokenType = 2;
                    continue;
                }
                // Characters without a reading accumulate while the type is unchanged; after a
                // type-2 token the buffer is empty, so nothing is flushed.
                if (tokenType != token.type && sb.length() > 0)
                    flushToken(sb, tokens, tokenType);
                tokenType = token.type;
                sb.append(input_char);
            }

            if (sb.length() > 0)
                flushToken(sb, tokens, tokenType);
        }
        // The result type is 3 if the first token is type 3, else 2 if any token is type 2, else
        // 1; once flag is set, later tokens no longer change it.
        boolean flag = false;
        int type = -1;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++) {
            Token token = (Token) tokens.get(i);
            if (!flag) {
                switch (token.type) {
                    case 1:
                        type = 1;
                        break;

                    case 2:
                        flag = true;
                        type = 2;
                        break;

                    case 3:
                        if (i == 0) {
                            flag = true;
                            type = 3;
                        }
                        break;
                }
            }
            // Every token text ends with a space, so "Hi 5" gives "hi 5 " with type 1.
            sb.append(token.text.toLowerCase() + " ");
        }

        SegmentResult segmentResult = new SegmentResult();
        segmentResult.type = type;
        segmentResult.text = sb.toString();
        return segmentResult;
    }

}

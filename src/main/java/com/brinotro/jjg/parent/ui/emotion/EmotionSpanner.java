/*
 * Turns emotion markers in text into inline images. init loads the shared emoji table and the text
 * emotion list, and getCount, getEntry and getResourceId then read them by table type and
 * position. addEmotions and toEmotionSpannable scan text with two patterns: a unicode pattern,
 * looked up by code point, and a text pattern of the form 0xe...;, looked up by its string. Each
 * match that has a drawable gets a square EmotionImageSpan sized to the font. setEmotionText
 * applies this to a TextView.
 */
package com.brinotro.jjg.parent.ui.emotion;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmotionSpanner {
    
    public static boolean initialized = false;
    
    /**
     * The synchronized flag check means repeated or concurrent calls load the table and the list
     * only once; the text emotion list stays empty until this has run.
     */
    public final static synchronized void init() {
        if (!initialized) {
            initialized = true;
            EmojiTable.init();
            EmotionList.load();
        }
    }
    
    // Table types: 2 and 5 are emoji tables, 3 is the text emotion list.
    public static int getCount(int tableType) {
        // Unknown table types fall through to 0, so callers see an empty table rather than an
        // error.
        int num = 0;
        if (tableType == 2) {
            num = EmojiTable.getInstance().getCodeCount();
        } else if (tableType == 5) {
            num = EmojiTable.getInstance().getEmojiCount();
        } else if (tableType == 3) {
            num = EmotionList.getInstance().size();
        }
        return num;
    }
    
    /**
     * Same as getEntry(3, location): reads the text emotion list and throws for out-of-range
     * positions.
     */
    public static String getText(int location) { 
        return EmotionList.getInstance().get(location);      
    }
    
    /**
     * Type 5 reads the emoji table and type 3 the text emotion list; every other type, including
     * 2, gives an empty string.
     */
    public static String getEntry(int tableType, int location) {
        String text = "";
        if (tableType == 5) {
            text = EmojiTable.getInstance().getEmoji(location);
        } else if (tableType == 3) {
            text = EmotionList.getInstance().get(location);
        }
        return text;
    }
    
    /**
     * Only types 2 and 5 have drawables here; type 3 and unknown types give 0, which the span code
     * treats as no image.
     */
    public static int getResourceId(int tableType, int location) {
        int resId=0;
        if (tableType == 2) {
            resId = EmojiTable.getInstance().getCodeResourceId(location);
        } else if (tableType == 5) {
            resId = EmojiTable.getInstance().getEmojiResourceId(location);
        }
        return resId;
    }
    
    /**
     * Adds image spans in place to an editable builder without changing its text. The unicode pass
     * runs as type 4 and the text pass as type 2. Any exception is logged and stops the rest of
     * the work, but spans already set stay.
     */
    public static void addEmotions(SpannableStringBuilder ssb, float size) {
        String unicodePattern = "[\ud800\udc00-\ud83c\udd9b]|([\ud800\udde8-\ud83c\uddfa][\ud800\udde7-\ud83c\uddfa])|[\ud83c\ude01-\udbff\udfff]|([\u2122-\u3299]\ufe0f)|([#-9]\u20e3)";
		Pattern pUnicode = Pattern.compile(unicodePattern);
		String textPattern = "(0xe.+?;)";
		Pattern pText = Pattern.compile(textPattern, Pattern.CASE_INSENSITIVE);
		try {
			applyEmotions(ssb, 4, pUnicode, size);
			applyEmotions(ssb, 2, pText, size);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
    
    /**
     * Type 2 looks up the matched string; any other type looks up a code point. A match with
     * resource id 0 stays plain text. Setting spans does not change the characters, so the
     * matcher's positions stay valid throughout the loop.
     */
    private static void applyEmotions(SpannableStringBuilder ssb, int tableType, Pattern p, float size) {
        Matcher m = p.matcher(ssb);
        while(m.find()) {            
            String emotion = m.group();
            
            if (m.start() >= 0) {
                int rid = 0;
                if (tableType == 2) {
                    rid = EmojiTable.getInstance().getResourceId(emotion);
                } else {
                    Pattern pCodePoint1 = Pattern.compile("([\u00A9-\u2B50]\uFE0F)|([#-9]\u20e3)");
                    Matcher cp = pCodePoint1.matcher(emotion);
                    Integer codePoint;
                    // A match of pCodePoint1 (one character plus a fixed second character) is
                    // keyed by its first character. Otherwise the code point is read at the match
                    // start in the whole text, which joins a surrogate pair into one value.
                    if (cp.matches()) {
                    	codePoint = emotion.codePointAt(0);
                    }else {
                    	codePoint = ssb.toString().codePointAt(m.start());
					}
                    rid = EmojiTable.getInstance().getResourceId(codePoint);
                }
                
                if (rid != 0) {                    
                    Drawable emoji = JJGApp.appContext.getResources().getDrawable(rid);
                    emoji.setBounds(0, 0, (int)size, (int)size);
                    ImageSpan span = new EmotionImageSpan(emoji);
                    // The span covers exactly the matched characters. INCLUSIVE_EXCLUSIVE lets
                    // text inserted just before the span join it, while text inserted after it
                    // does not.
                    int end = m.start()+emotion.length();
                    ssb.setSpan(span, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }            
        }

    }
    
    /**
     * Returns null for null input. The unicode pattern here differs from the one in addEmotions,
     * and the code point check uses a narrower pattern. Errors are logged and the spannable is
     * still returned, possibly with only some of its spans.
     */
    public static SpannableString toEmotionSpannable(CharSequence cs, float size) {
		if (cs == null)
			return null;
		String unicodePattern="[\\uD83C\\uDC04-\\uD83C\\uDD9A]|([\\uD83C\\uDDE8-\\uD83C\\uDDFA][\\uD83C\\uDDE7-\\uD83C\\uDDFA])|[\\uD83C\\uDE01-\\uD83D\\uDEC0]|([\u2122-\u3299]\uFE0F)|([#-9]\u20e3)";
		Pattern pUnicode = Pattern.compile(unicodePattern);
		String textPattern = "(0xe.+?;)";
		Pattern pText = Pattern.compile(textPattern, Pattern.CASE_INSENSITIVE);
		// Aliases are expanded before scanning, so the result's text and span positions refer to
		// the expanded string, whose length can differ from cs.
		SpannableString ss = new SpannableString(expandAliases(cs.toString()));
		
		try {
			applyEmotionSpans(ss, 4, pUnicode, size);
			applyEmotionSpans(ss, 2, pText, size);
		} catch (Exception e) {
			LogUtil.logError("dealExpression" + e.getMessage());
		}
		return ss;
        
    }
    
    private static void applyEmotionSpans(SpannableString ss, int tableType, Pattern p, float size) {
		Matcher m = p.matcher(ss);
		while (m.find()) {
			String emotion = m.group();
			if (m.start() >= 0) {
				int rid = 0;
				if (tableType == 2) {
					rid = EmojiTable.getInstance().getResourceId(emotion);
				} else {
					String hash = "([\u2122-\u3299]\uFE0F)|([#-9]\u20e3)";
					Pattern pCodePoint = Pattern.compile(hash);
					Matcher cp = pCodePoint.matcher(emotion);
					Integer codePoint;
					if (cp.matches()) {
						codePoint = emotion.codePointAt(0);
					} else {
						codePoint = ss.toString().codePointAt(m.start());
					}

					rid = EmojiTable.getInstance().getResourceId(codePoint);
				}

				if (rid != 0) {
					Drawable emoji = JJGApp.appContext.getResources().getDrawable(rid);
					emoji.setBounds(0, 0, (int) size, (int) size);
					ImageSpan span = new EmotionImageSpan(emoji);
					int end = m.start() + emotion.length();
					ss.setSpan(span, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
    }
    
	/**
	 * Looks up each UTF-16 unit of the original text on its own, so the two halves of a surrogate
	 * pair are checked separately. When a unit has an alias, String.replace swaps every occurrence
	 * of it in the result, and later replacements run over text that has already been replaced.
	 */
	private static String expandAliases(String text) {	
		int len = text.length();

		String newText = text.toString();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			String alias = EmojiTable.getInstance().getAlias(c);
			if (alias != null) {
				newText = newText.replace(String.valueOf(c), alias);
			}
		}

		return newText;
	} 
	
	/**
	 * Sizes the images to the view's text size in pixels. If an IndexOutOfBoundsException escapes
	 * the span code, the view shows the plain text instead.
	 */
	public static void setEmotionText(TextView tv, CharSequence text) {
	    try {
	        tv.setText(toEmotionSpannable(text, tv.getTextSize()));
	    } catch (IndexOutOfBoundsException ie) {
	        tv.setText(text);
	    }	    
	}
}

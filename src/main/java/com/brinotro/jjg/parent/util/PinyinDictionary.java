/*
 * Loads a properties table from the app assets once per instance and looks up readings for single
 * characters. Keys are the uppercase hex of the char code. getPinyin returns the text inside the
 * value's parentheses, or null when the key is missing or the value is unusable. Instances come
 * from PinyinDictionaryHolder.
 */
package com.brinotro.jjg.parent.util;

import com.brinotro.jjg.parent.JJGApp;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @ClassName: PinyinDictionary
 * 将汉字转换为拼音
 */
public class PinyinDictionary {
    private Properties pinyinTable;

    /**
     * Load errors are printed, not thrown, so the instance is still built even when the table did
     * not load.
     */
    PinyinDictionary() {
        pinyinTable = null;
        try {
            pinyinTable = new Properties();
            BufferedInputStream bufferedinputstream = openAsset("pinyindb/unicode_to_hanyu_pinyin.txt");
            pinyinTable.load(bufferedinputstream);
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    private static BufferedInputStream openAsset(String s) {
        InputStream inputstream = PinyinDictionary.class.getResourceAsStream(s);
        try {
            inputstream = JJGApp.appContext.getAssets().open(s);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return new BufferedInputStream(inputstream);
    }

    public static PinyinDictionary getInstance() {
        return PinyinDictionaryHolder.getInstance();
    }

    public final String getPinyin(char c) {
        String pinyin = null;
        // For example, 'A' (65) gives the key "41".
        String s = Integer.toHexString(c).toUpperCase();
        String s1 = pinyinTable.getProperty(s);
        boolean flag;
        // A value such as "(x1,x2)" yields "x1,x2"; the "(none0)" value and unbracketed values
        // give null.
        if (s1 != null && !s1.equals("(none0)") && s1.startsWith("(") && s1.endsWith(")")) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            pinyin = s1.substring(s1.indexOf("(") + 1, s1.lastIndexOf(")"));
        }
        return pinyin;
    }

}

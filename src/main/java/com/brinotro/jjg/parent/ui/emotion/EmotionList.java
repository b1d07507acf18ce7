/*
 * Holds one shared list of text emotions, one entry for each line of the emotions/txt_emotions.txt
 * asset, decoded as UTF-8. load fills the list, and get and size read it by position, so load must
 * run before them or the list stays empty.
 */
package com.brinotro.jjg.parent.ui.emotion;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Text emotions, read line by line from the assets.
 */
public final class EmotionList {
    private static EmotionList instance = new EmotionList();
    private List emotions = new ArrayList();

    /**
     * Appends to the existing list instead of replacing it, so each further call adds all the
     * lines again. A read failure is rethrown as ErrorCodeException with code 40000.
     */
    public static final synchronized void load() {
        BufferedReader reader = null;
        try {
            InputStream is = JJGApp.appContext.getAssets().open("emotions/txt_emotions.txt");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String str=null ;
            while((str = reader.readLine()) != null) {
                instance.emotions.add(str);
            }
        } catch (IOException ioe) {
            throw new ErrorCodeException(40000, ioe);
        }
    }

    public static  EmotionList getInstance() {
        return instance;
    }

    /**
     * Valid positions run from 0 to size() - 1; any other position throws
     * IndexOutOfBoundsException from the list.
     */
    public static String get(int location) {
       return (String) instance.emotions.get(location);
    }

    public static int size() {
        return instance.emotions.size();
    }
}

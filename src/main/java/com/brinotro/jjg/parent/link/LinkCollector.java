/*
 * Scans a message's text with Android's WEB_URL pattern and stores normalized, distinct addresses
 * in the public links list for callers to read after collect.
 */
package com.brinotro.jjg.parent.link;

import android.content.res.Resources;
import android.util.Patterns;

import com.brinotro.jjg.parent.entity.Jmessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Collects the web addresses written in a message's text, in order of appearance, into links.
 */
public final class LinkCollector {

    public List links = new ArrayList();
    private Jmessage message;
    private Resources resources;

    public LinkCollector(Jmessage message, Resources resources) {
        this.message = message;
        this.resources = resources;
    }

    public final void collect() {
        // Cleared first, so calling collect again replaces rather than appends.
        links.clear();
        if (message == null || message.text == null) {
            return;
        }
        Matcher m = Patterns.WEB_URL.matcher(message.text);
        while (m.find()) {
            String url = m.group();
            if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
                url = "http://" + url;
            }
            if (!links.contains(url)) {
                links.add(url);
            }
        }
    }
}

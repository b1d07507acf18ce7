package com.brinotro.jjg.parent.listener;

/**
 * Told about a tap on a web address inside a text (see URLSpanUtil.replaceUrlSpans).
 */
public interface UrlClickCallback {

	public void onUrlClick(String url);
}

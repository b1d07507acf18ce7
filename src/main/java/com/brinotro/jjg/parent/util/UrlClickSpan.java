/*
 * Turns a tap on a link into a call on the stored callback, passing the link's URL.
 */
package com.brinotro.jjg.parent.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.brinotro.jjg.parent.listener.UrlClickCallback;

/**
 * A link that reports taps to a UrlClickCallback instead of opening the browser.
 */
final class UrlClickSpan extends URLSpan {
	private final UrlClickCallback callback;

	/**
	 * The context is not needed; the link keeps the stock link style.
	 */
	UrlClickSpan(Context context, String url, UrlClickCallback callback) {
		super(url);
		this.callback = callback;
	}

	@Override
	public void onClick(View widget) {
		// getURL returns the url passed to super. With a null callback this throws when the link
		// is tapped.
		callback.onUrlClick(getURL());
	}
}

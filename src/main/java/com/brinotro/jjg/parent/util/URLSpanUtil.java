package com.brinotro.jjg.parent.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brinotro.jjg.parent.listener.UrlClickCallback;

public final class URLSpanUtil {

	/**
	 * Replaces each URLSpan with a UrlClickSpan that reports clicks
	 * to the given callback.
	 */
	public static void replaceUrlSpans(Context context, TextView textView, UrlClickCallback callback) {
		// Text that is not Spannable is left unchanged, since links exist only as spans.
		if (textView.getText() instanceof Spannable) {
			int start = 0, end = 0;
			Spannable buffer = (Spannable) textView.getText();
			// The spans are collected before the loop, so replacing them inside it does not change
			// the array being walked.
			URLSpan[] spans = buffer.getSpans(start, buffer.length(), URLSpan.class);

			for (URLSpan span : spans) {
				String url = span.getURL();
				// Bounds must be read before removeSpan, because a detached span reports -1 for
				// its start and end.
				start = buffer.getSpanStart(span);
				end = buffer.getSpanEnd(span);
				// remove the URLSpan 
				buffer.removeSpan(span);
				// set our own span
				buffer.setSpan(new UrlClickSpan(context, url, callback), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Replaces URLSpan with a new span that does not show the link
	 * as underlined as the stock Android links do.
	 */
	public static void removeUrlUnderlines(TextView textView) {
		if (textView.getText() instanceof Spannable) {
			int start = 0, end = 0;
			Spannable buffer = (Spannable) textView.getText();
			URLSpan[] spans = buffer.getSpans(start, buffer.length(), URLSpan.class);

			for (URLSpan span : spans) {
				String url = span.getURL();
				// Bounds are read first, because after removal the span no longer reports a
				// position.
				start = buffer.getSpanStart(span);
				end = buffer.getSpanEnd(span);

				// remove existing spans
				buffer.removeSpan(span);
				// set our own span
				buffer.setSpan(new URLSpanNoUnderline(url), start, end, 0);
			}
		}
	}
}

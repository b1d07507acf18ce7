/*
 * Link span that keeps URLSpan's drawing and click handling but turns off the underline after the
 * base styling.
 */
package com.brinotro.jjg.parent.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint drawState) {
		super.updateDrawState(drawState);
		drawState.setUnderlineText(false);
	}
}

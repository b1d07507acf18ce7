/*
 * Watches an editor's text and, once its length reaches maxLength, shows a centered long toast
 * after every further edit. The limit comes from editorActivity, while activity supplies the
 * toast's context. The two earlier callbacks do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;
import com.brinotro.jjg.parent.R;

final class MaxLengthTextWatcher implements TextWatcher {
	
	public MaxLengthTextWatcher (MultilineEditorActivity editorActivity, MultilineEditorActivity activity) {
		this.editorActivity = editorActivity;
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
		
	}
	
	@Override
	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
		
	}
	
	@Override
	public final void afterTextChanged(final Editable text) {
		String s = text.toString();
		// With maxLength 200, a text of 200 or more characters shows the toast on each change, and
		// empty text never does.
		if (s != null && s.length() > 0 && s.length() >= editorActivity.maxLength) {
			Toast toast = Toast.makeText(activity, R.string.max_length_text_watcher_toast, Toast.LENGTH_LONG);
			// Centered, then moved 100 pixels up from the center.
			toast.setGravity(Gravity.CENTER, 0, -100);
			toast.show();
		}
	}
	
	MultilineEditorActivity activity;
	final MultilineEditorActivity editorActivity;
}

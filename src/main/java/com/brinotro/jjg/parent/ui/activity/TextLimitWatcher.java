/*
 * Watches the message text: each change refreshes the publish button, and a toast warns once the
 * length reaches maxLength.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.brinotro.jjg.parent.R;

final class TextLimitWatcher implements TextWatcher
{
	int maxLength;

	public TextLimitWatcher(PublishMessageActivity paramPublishMessageActivity)
	{
		this.activity = paramPublishMessageActivity;
		this.maxLength = -1;
		// The -1 is overwritten at once, so the limit starts at 5000; a value of 0 or less would
		// turn the warning off.
		this.maxLength = 5000;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable)
	{
		int i = paramEditable.toString().length();
		// The toast fires on every edit at or above the limit, for example at 5000 and again at
		// 5001 characters, not only when the limit is first reached.
		if ((this.maxLength > 0) && (i >= this.maxLength))
			this.activity.showToast(R.string.max_length_text_watcher_toast, 1);
		this.activity.updatePublishButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	private final PublishMessageActivity activity;
}

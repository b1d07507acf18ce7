/*
 * Watches the member search box after each edit. Trimmed non-empty text starts a search for that
 * text, and empty or whitespace-only text clears the search. The before-change and on-change hooks
 * do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class MemberSearchWatcher implements TextWatcher {
	
	final MemberManageActivity activity;
	
	MemberSearchWatcher(MemberManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		final String keyword = s.toString().trim();
		if (keyword != null && keyword.length() != 0) {
			this.activity.search(keyword);
		} else {
			this.activity.clearSearch();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

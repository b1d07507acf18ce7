/*
 * Filters the member list of the mention picker as the search text changes. A non-blank query
 * shows the clear button and calls filterMembers. A blank query resets through clearSearch. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A query that is empty after trimming, such as "   ", restores the full list. Any other query is
 * scheduled instead of searched immediately.
 */
final class MentionSearchTextWatcher implements TextWatcher {
	MentionSearchTextWatcher(PublishMentionActivity paramPublishMentionActivity) {
		this.activity = paramPublishMentionActivity;
	}

	private final PublishMentionActivity activity;

	@Override
	public final void afterTextChanged(Editable s) {
		// Spaces at both ends are dropped before filtering, so " ab " filters on "ab".
		String searchText = s.toString().trim();
		if ((searchText == null) || (searchText.length() == 0)) {
			this.activity.clearSearch();
		} else {
			this.activity.clearButton.setVisibility(View.VISIBLE);
			this.activity.filterMembers(searchText);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}
}

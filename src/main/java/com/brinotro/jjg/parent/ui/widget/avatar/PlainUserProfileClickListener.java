/*
 * Opens UserProfileActivity for a user number on click, passing it as a string extra. Matching is
 * off, so any non-empty number opens its profile, not just the current account's.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;
import com.brinotro.jjg.parent.ui.widget.StringClickListener;

final class PlainUserProfileClickListener extends StringClickListener {
	
	public PlainUserProfileClickListener(BaseActivity activity, String userNum) {
		super(activity, userNum, false);
	}

	@Override
	public final void handleValue(String value) {
		if (value != null) {
			Intent intent = new Intent(activity, UserProfileActivity.class);
			intent.putExtra("com.brinotro.jjg.parent.String", value);
			activity.startActivity(intent);
		}
	}

}

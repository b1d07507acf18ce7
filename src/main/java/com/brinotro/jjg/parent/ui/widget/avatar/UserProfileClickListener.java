/*
 * Opens UserProfileActivity for a user number passed as a string extra; the caller chooses whether
 * the click acts only on the current account's number.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;
import com.brinotro.jjg.parent.ui.widget.StringClickListener;

final class UserProfileClickListener extends StringClickListener {
	
    public UserProfileClickListener(BaseActivity activity, String userNum, Boolean checkEquals) {
	    // A null checkEquals throws NullPointerException on unboxing.
	    super(activity, userNum, checkEquals.booleanValue());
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

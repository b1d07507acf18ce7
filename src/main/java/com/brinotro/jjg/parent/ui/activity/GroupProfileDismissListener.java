/*
 * Closes whichever dialog it is attached to, whatever button index arrives in which. One instance
 * can serve any button of a group profile dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that just closes the dialog without touching the profile activity.
 */
final class GroupProfileDismissListener implements DialogInterface.OnClickListener {
	GroupProfileDismissListener(GroupProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final GroupProfileActivity activity;
}

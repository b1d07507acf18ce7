/*
 * Dialog button handler that starts the quit request for the profile's group with a mode 4 result
 * callback, which closes the profile screen on success, and then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

final class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
	ConfirmDeleteDialogListener(GroupProfileActivity profileActivity) {
		this.activity = profileActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TaskRunner.run(GroupMembershipRequest.quit(activity.group), new GroupProfileResultCallback(activity, 4));
		dialog.dismiss();
	}

	final GroupProfileActivity activity;
}

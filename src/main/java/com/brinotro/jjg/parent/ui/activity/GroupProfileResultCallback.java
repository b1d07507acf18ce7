/*
 * Result handler for group membership requests, tagged with the mode it was built with. On
 * success, modes 1, 2, 4 and 6 store the mode in pendingOperation and finish the activity, mode 5
 * updates the screen in place, and any other mode does nothing. Every error goes to sendRequest
 * with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupProfileResultCallback implements ResultCallback {
	public GroupProfileResultCallback(GroupProfileActivity profileActivity, int i) {
		this.activity = profileActivity;
		mode = i;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle extra) {
		if (errorCode == 0) {	
			switch (mode) {
			case 6:
				// pendingOperation is set before finish, so the mode is already stored when the
				// activity closes.
				activity.pendingOperation = mode;
				activity.finish();
				break;

			case 4:
				activity.pendingOperation = mode;
				activity.finish();
				break;

			case 2:
				activity.pendingOperation = mode;
				activity.finish();
				break;

			case 1:
				activity.pendingOperation = mode;
				activity.finish();
				break;

			// Mode 5 keeps the screen open. Status becomes 20 and the group is marked accepted, so
			// the buttons refresh to "enter group".
			case 5:
				activity.group.status = 20;
				GroupProfileActivity.setAccepted(activity);
				GroupProfileActivity.setOperationAccepted(activity);
				activity.updateButtons();
				activity.pendingOperation = mode;
				break;
			
			default:
				break;
			}
		} else {
			activity.sendRequest(errorCode, e, -1);
		}
	}

	private int mode;
	final GroupProfileActivity activity;
}

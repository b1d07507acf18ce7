/*
 * Shows messages through one reused Toast at the bottom of the screen, and only while the owning
 * activity's helper is running.
 */
package com.brinotro.jjg.parent.ui;

import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {
		Toast toast;
		private BaseActivity activity;

		public ToastHelper(BaseActivity anActivity) {
			activity = anActivity;
			toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.BOTTOM, 0, 0);
		}

		public final void showResource(final int stringId, final int duration) {
			if (activity.isRunning()) {
				toast.setText(stringId);
				toast.setDuration(duration);
				toast.show();
			}
		}
		
		public final void showMessage(String message) {
			if (activity.isRunning()) {
				toast.setText(message);
				// Plain messages always use the long duration, while showResource uses the
				// caller's duration.
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

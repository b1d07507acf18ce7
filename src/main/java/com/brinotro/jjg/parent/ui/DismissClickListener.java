/*
 * Negative-button handler for the exit prompt; it only closes the dialog and leaves the cache
 * untouched.
 */
package com.brinotro.jjg.parent.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final BaseFragmentActivity owner;

	DismissClickListener(final BaseFragmentActivity anActivity) {
		owner = anActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

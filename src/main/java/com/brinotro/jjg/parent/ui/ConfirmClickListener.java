/*
 * Positive-button handler for the exit prompt: it starts the cache cleanup on its activity and
 * then closes the dialog.
 */
package com.brinotro.jjg.parent.ui;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final BaseFragmentActivity owner;

	ConfirmClickListener(final BaseFragmentActivity anActivity) {
		owner = anActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.runCacheCleanup();
		dialog.dismiss();
	}
}

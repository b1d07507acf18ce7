/*
 * Handles the negative button of the confirmation dialog built by ConfirmLongClickListener;
 * choosing it runs no action of its own.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmLongClickListener owner;

	CancelClickListener(ConfirmLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}

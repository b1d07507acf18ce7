/*
 * Dialog button handler that only dismisses the dialog and leaves the editor open. The stored
 * activity is never read here.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class MultilineEditorDismissListener implements DialogInterface.OnClickListener {
	
	MultilineEditorDismissListener(MultilineEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
	final MultilineEditorActivity activity;
}

/*
 * Dialog button handler that abandons the editor: it reports RESULT_CANCELED to the caller,
 * finishes the activity and then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class MultilineEditorCancelListener implements DialogInterface.OnClickListener {
	
	MultilineEditorCancelListener(MultilineEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		dialog.dismiss();
	}
	
	final MultilineEditorActivity activity;
}

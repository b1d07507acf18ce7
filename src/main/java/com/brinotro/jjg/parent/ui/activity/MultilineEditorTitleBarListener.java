/*
 * Handles taps on the editor's title bar. The soft keyboard is hidden for the editor's window
 * first. The left zone then acts as the back button, and the right zone saves and finishes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class MultilineEditorTitleBarListener implements TitleZoneListener {
	
	MultilineEditorTitleBarListener (MultilineEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onZoneClick(TitleZone zone) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs for every zone, including any zone that has no action below.
		imm.hideSoftInputFromWindow(activity.editor.getWindowToken(), 0);
		switch (zone) {
		case LEFT:
			activity.onBackPressed();
			break;
			
		case RIGHT:
			activity.saveAndFinish();
			break;
		}
	}
	
	final MultilineEditorActivity activity;
}

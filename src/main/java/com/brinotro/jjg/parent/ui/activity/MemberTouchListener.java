/*
 * Hides the keyboard when a touch starts on the member screen. It returns false, so the touch is
 * not consumed and normal handling continues.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class MemberTouchListener implements View.OnTouchListener {
	
	final MemberManageActivity activity;
	
	MemberTouchListener(MemberManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.activity.hideKeyboard();
				break;
		}
		return false;
	}
}

/*
 * Closes the menu when the overlay is pressed, and consumes every touch so none passes through the
 * overlay.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
	final ExpandMenu menu;

	MenuTouchListener(ExpandMenu menu) {
		this.menu = menu;
	}

	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            menu.close();
        }
		return true;
	}
}

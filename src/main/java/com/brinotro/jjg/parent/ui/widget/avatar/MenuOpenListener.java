/*
 * Clears the menu's animating flag when the open animation ends, which lets close run; opened was
 * already set when opening started.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.animation.Animation;

final class MenuOpenListener implements Animation.AnimationListener {
	final ExpandMenu menu;
	
	MenuOpenListener(ExpandMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        menu.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}

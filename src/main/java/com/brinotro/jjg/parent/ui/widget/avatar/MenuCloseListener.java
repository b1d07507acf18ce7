/*
 * Finishes closing an ExpandMenu when its close animation ends: it hides the overlay, clears
 * animating through markClosed and clears opened, so open and close work again.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;
import android.view.animation.Animation;

final class MenuCloseListener implements Animation.AnimationListener {
	final ExpandMenu menu;

	MenuCloseListener(ExpandMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        menu.overlay.setVisibility(View.GONE);
        menu.markClosed();
        menu.opened = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}

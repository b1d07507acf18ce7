/*
 * Animation listener that calls the menu's markClosed once an animation finishes. Start and repeat
 * events are ignored.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
  final ExpandMenu menu;
  
  AnimationEndListener(ExpandMenu menu2) {
    this.menu = menu2;
  }
  
  public final void onAnimationEnd(Animation animation) {
    this.menu.markClosed();
  }
  
  public final void onAnimationStart(Animation animation) {
  }
  
  public final void onAnimationRepeat(Animation animation) {
  }
}

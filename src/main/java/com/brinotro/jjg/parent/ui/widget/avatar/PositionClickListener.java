/*
 * Click handler bound to one menu position. It passes that position to the menu's setRadius and
 * then closes the menu.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
  final ExpandMenu menu;
  private final int position;
  
  public PositionClickListener(ExpandMenu menu2, int position2) {
    this.menu = menu2;
    this.position = position2;
  }
  
  public final void onClick(View view) {
    this.menu.setRadius(this.position);
    this.menu.close();
  }
}

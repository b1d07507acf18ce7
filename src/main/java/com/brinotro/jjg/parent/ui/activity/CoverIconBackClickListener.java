/*
 * Sends a click on the back control to the cover-icon screen's confirmSetPhoto, holding the screen
 * it was built with.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CoverIconBackClickListener implements View.OnClickListener {
  final GalleryCoverIconActivity activity;

  CoverIconBackClickListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.confirmSetPhoto();
  }
}

/*
 * Click handler for the quit control of the group edit screen. It keeps no state and passes its
 * activity to the static onQuitClicked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Forwards the click to onQuitClicked.
 */
final class GroupEditQuitClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditQuitClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    GroupEditActivity.onQuitClicked(activity);
  }
}

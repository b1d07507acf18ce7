/*
 * Click handler for the close-group control of the group edit screen. It keeps no state and passes
 * its activity to the static onCloseGroupClicked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Forwards the click to onCloseGroupClicked.
 */
final class GroupEditCloseGroupClickListener implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditCloseGroupClickListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    GroupEditActivity.onCloseGroupClicked(activity);
  }
}

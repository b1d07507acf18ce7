package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Forwards the click to onClickA.
 */
final class GroupEditClickListenerA implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditClickListenerA(GroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    GroupEditActivity.onCloseGroupClicked(activity);
  }
}

package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Forwards the click to onClickB.
 */
final class GroupEditClickListenerB implements View.OnClickListener {
  final GroupEditActivity activity;

  GroupEditClickListenerB(GroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    GroupEditActivity.onQuitClicked(activity);
  }
}

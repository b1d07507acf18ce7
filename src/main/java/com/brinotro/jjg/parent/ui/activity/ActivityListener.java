/*
 * Bridges a loading widget's start and stop callbacks to ActivityActivity: a start calls
 * refreshFrom with a time bound taken from the adapter's first entry, and a stop calls
 * onLoadFinished.
 */
package com.brinotro.jjg.parent.ui.activity;

import java.util.Calendar;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

/**
 * @usage 活动列表加载监听
 */
final class ActivityListener implements ActionCallback {
  final ActivityActivity activity;

  ActivityListener(ActivityActivity activity) {
    this.activity = activity;
  }

  /**
   * 以列表首项的创建时间为界加载数据，列表为空时传 null
   */
  @Override
  public final void onStart() {
    Calendar calendar = activity.adapter.getCount() > 0 ? activity.adapter
        .getEntity(0).createAt : null;
    ActivityActivity.refreshFrom(activity, calendar);
  }

  @Override
  public final void onStop() {
    ActivityActivity.onLoadFinished(activity);
  }
}

/*
 * Maps title-bar zone clicks on the group edit screen: the left zone behaves like the back key,
 * the right zone calls saveChanges, and any other zone is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

/**
 * @usage 群组编辑界面标题栏点击监听
 */
final class GroupEditTitleBarListener implements TitleZoneListener {
  final GroupEditActivity activity;

  GroupEditTitleBarListener(GroupEditActivity activity) {
    this.activity = activity;
  }

  /**
   * 保存或返回
   */
  @Override
  public final void onZoneClick(TitleZone zone) {
    switch (zone) {
      case LEFT: {
        activity.onBackPressed();
        break;
      }
      case RIGHT: {
        GroupEditActivity.saveChanges(activity);
        break;
      }
      default: {
        break;
      }
    }
  }

}

/*
 * Keeps the cover-icon screen in step with the pager: only page selection matters, and the scroll
 * callbacks are left empty.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * @usage 照片翻页监听
 */
final class CoverIconPageChangeListener implements ViewPager.OnPageChangeListener {
  final GalleryCoverIconActivity activity;

  CoverIconPageChangeListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {}

  /**
   * 记录当前照片并刷新标题
   */
  @Override
  public final void onPageSelected(int rawPosition) {
    // currentIndex is set first because the next line reads photoUrls at that index; the delete
    // callback also removes entries at this index.
    activity.currentIndex = rawPosition;
    activity.ownerId = (String) activity.photoUrls.get(activity.currentIndex);
    activity.refreshTitle();
  }

  @Override
  public final void onPageScrollStateChanged(int state) {}

}

/*
 * Keeps the main activity's scroll view and fragments in step with the pager. When a page is
 * selected, the previous fragment is paused and the new one is refreshed unless it is running. The
 * new index is then stored and the guide check rerun.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.BaseFragment;

final class MainPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 1) {
            // Interception stays on only while page 1 sits exactly in place; any positive pixel
            // offset, or any other page, turns it off.
            if (positionOffsetPixels <= 0) {
                activity.scrollView.setInterceptEnabled(true);
            } else {
                activity.scrollView.setInterceptEnabled(false);
            }
        } else {
            activity.scrollView.setInterceptEnabled(false);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 1) {
            activity.scrollView.setInterceptEnabled(true);
        } else {
            activity.scrollView.setInterceptEnabled(false);
        }
        // currentPage still holds the old index here, so this step must run before the assignment
        // below.
        BaseFragment lastFragment = activity.pagerAdapter.getFragment(activity.currentPage);
        if (lastFragment != null) {
            lastFragment.pause();
        }
        BaseFragment fragment = activity.pagerAdapter.getFragment(position);
        if (fragment != null) {
            if (!fragment.isRunning()) {
                fragment.refresh();
            }
        }
        activity.currentPage = position;
        activity.showGuideIfNeeded();
    }
}

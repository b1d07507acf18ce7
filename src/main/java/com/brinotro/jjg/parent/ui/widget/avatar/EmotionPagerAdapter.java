/*
 * Pager adapter over a list of ready-made page views, here the GridViews built by VisitorPanel.
 * Each view is its own key: instantiateItem returns the view it attaches, and isViewFromObject
 * compares by identity.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinotro.jjg.parent.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class EmotionPagerAdapter extends PagerAdapter {
    final VisitorPanel owner;
    private final List pages = new ArrayList();

    EmotionPagerAdapter(VisitorPanel visitorPanel) {
        this.owner = visitorPanel;
    }

    public final void setPages(List ess) {
        // The views are copied into this adapter's own list, so clearing the caller's list later
        // does not empty the pager. notifyDataSetChanged then makes the pager read the new count.
        this.pages.clear();
        this.pages.addAll(ess);
        notifyDataSetChanged();
    }

    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        LogUtil.logError("EmotionPickerDeluxe", "delete view position:"
                + position);
        container.removeView((View) object);
    }

    public final void finishUpdate(ViewGroup arg0) {
    }

    public final int getCount() {
        return this.pages.size();
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) this.pages.get(position), 0);
        return this.pages.get(position);
    }

    public final boolean isViewFromObject(View v, Object object) {
        return v == object;
    }
}

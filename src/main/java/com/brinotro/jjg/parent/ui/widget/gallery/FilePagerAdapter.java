/*
 * PagerAdapter that builds a new UrlTouchImageView for each page the ViewPager asks for, starts
 * its load with that position's url, and removes it again in destroyItem. The view itself is the
 * page object. setItems swaps the url list, and a null list counts as zero pages.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One UrlTouchImageView page per picture url.
 */
public class FilePagerAdapter extends PagerAdapter {
    private final Context context;
    private List<String> items;
    private GalleryListener itemListener;

    public FilePagerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public final void setItems(List<String> items) {
        this.items = items;
        // getItemPosition is not overridden, so pages already built keep the url they were made
        // with; only the page count is refreshed.
        notifyDataSetChanged();
    }

    public final void setItemListener(GalleryListener listener) {
        itemListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView page = new UrlTouchImageView(context);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // position must be below getCount; items.get throws for anything else.
        page.setUrl(items.get(position));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added to the container.
        return view == object;
    }
}

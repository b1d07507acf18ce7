/*
 * Builds and drives an expression picker that is inflated hidden into a caller's ViewGroup. It has
 * a paged gallery backed by ExpressionPagerAdapter, a page indicator drawn by ToggleLevelDrawable,
 * previous and next buttons, and three tabs. Each helper listener in this package gets a back
 * reference to the panel. Those listeners read and replace the package-private fields gallery,
 * adapter, levelDrawable, indicator and listener, so these fields are shared state. Picks reach
 * ExpressionListener.onExpressionSelected either from the adapter or from a grid cell, and show
 * and hide only toggle the root view's visibility.
 */
package com.brinotro.jjg.parent.expression;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.adapter.ActionCallback;
import com.brinotro.jjg.parent.ui.adapter.ExpressionPagerAdapter;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.ExpressionGallery;
import com.brinotro.jjg.parent.ui.widget.ExpressionLayout;
import com.brinotro.jjg.parent.ui.widget.ToggleLevelDrawable;

public final class ExpressionPanel {
    /**
     * 每页表情个数x
     */
    private final static int ITEM_COUNT_PER_PAGE_X = 7;
    /**
     * 每页表情个数y
     */
    private final static int ITEM_COUNT_PER_PAGE_Y = 4;

    /**
     * Receives picks and dismiss requests, and is read by the forwarding and tab listeners.
     */
    ExpressionListener listener;
    /**
     * 跟布局
     */
    private View rootView;
    /**
     * 父布局
     */
    private ViewGroup parent;

    /**
     * The single grid page built by buildGrid and handed to the adapter, filled with category 5
     * entries.
     */
    private ExpressionLayout layout;
    ExpressionGallery gallery;
    ExpressionPagerAdapter adapter;
    /**
     * The indicator drawable whose level follows the gallery position. TabClickListener replaces
     * it on a category change, so the other listeners read it through the panel instead of keeping
     * their own copy.
     */
    ToggleLevelDrawable levelDrawable;
    ImageView indicator;
    /**
     * Panel variant chosen by the caller: it selects the cell background in buildGrid and is
     * passed to the adapter and to every TabClickListener.
     */
    private int tabType;

    private View tabFirst, tabSecond, tabThird;

    /**
     * Assigned at the end of the constructor; grid cells read it only inside onClick, not when
     * they are created.
     */
    ActionCallback adapterListener;

    public ExpressionPanel(ExpressionListener listener, ViewGroup parent, int tabType) {
        this.parent = parent;
        this.listener = listener;
        this.tabType = tabType;
        LayoutInflater inflater = LayoutInflater.from(JJGApp.appContext);
        // Inflated with attachToRoot false so the parent's layout params are used, then added to
        // the parent explicitly and kept GONE until show().
        rootView = inflater.inflate(R.layout.common_publish_expression, this.parent, false);
        rootView.setVisibility(View.GONE);
        parent.addView(rootView);
        //初始化TAB
        tabFirst = rootView.findViewById(R.id.TABBar1TabButton1);
        tabSecond = rootView.findViewById(R.id.TABBar1TabButton2);
        tabThird = rootView.findViewById(R.id.TABBar1FollowingTabButton);

        gallery = (ExpressionGallery) rootView.findViewById(R.id.expressionbox_viewpager);
        // Must run after tabType is set, because that value picks the cell background, and before
        // the adapter is created, because the adapter receives layout.
        buildGrid();
        //适配器
        adapter = new ExpressionPagerAdapter(new PanelForwardListener(this, listener), tabType, layout);
        gallery.setAdapter(adapter);
        gallery.setSelection(0);
        gallery.setOnItemSelectedListener(new GalleryLevelListener(this));

        indicator = (ImageView) rootView.findViewById(R.id.expressionbox_page_indicator);
        // One indicator level per adapter page, starting at level 0 to match setSelection(0).
        levelDrawable = new ToggleLevelDrawable(adapter.getCount());
        levelDrawable.setLevel(0);
        indicator.setImageDrawable(levelDrawable);

        rootView.findViewById(R.id.expressionbox_handlebox_previouspagebutton).setOnClickListener(new PreviousClickListener(this));
        rootView.findViewById(R.id.expressionbox_handlebox_nextpagebutton).setOnClickListener(new NextClickListener(this));
        // Tab ids are 1, 5 and 3. TabClickListener treats 1 as a close action and uses 5 or 3 as
        // the adapter category.
        tabFirst.setOnClickListener(new TabClickListener(this, 1, tabType));
        tabSecond.setOnClickListener(new TabClickListener(this, 5, tabType));
        tabThird.setOnClickListener(new TabClickListener(this, 3, tabType));

        adapterListener = new ExpressionForwardListener(this);

        // Start with the second tab (id 5) highlighted.
        selectTab(5);
    }

    /**
     * 构建表情网格
     */
    private void buildGrid() {
        LayoutInflater inflater = LayoutInflater.from(JJGApp.appContext);
        layout = (ExpressionLayout) inflater.inflate(R.layout.expression_layout, null, false);
        layout.setColumnCount(ITEM_COUNT_PER_PAGE_X);
        layout.setRowCount(ITEM_COUNT_PER_PAGE_Y);

        // 7 columns times 4 rows gives 28 cells, so cell i shows EmotionSpanner entry i of
        // category 5 for i from 0 to 27.
        int iconCountPerPage = ITEM_COUNT_PER_PAGE_X * ITEM_COUNT_PER_PAGE_Y;
        for (int i = 0; i < iconCountPerPage; i++) {
            View child = inflater.inflate(R.layout.expression_item, layout, false);
            String expression = EmotionSpanner.getEntry(5, i);
            Drawable background;
            // tabType 1 or 2 gets the nav background; any other value, 0 included, gets the
            // discuss background.
            switch (tabType) {
                case 1:
                case 2:
                    background = JJGApp.appContext.getResources().getDrawable(
                            R.drawable.publish_nav_expression_bg);
                    break;
                default:
                    background = JJGApp.appContext.getResources().getDrawable(
                            R.drawable.publish_discuss_expression_bg);
                    break;
            }
            child.setBackgroundDrawable(background);

            int resId = EmotionSpanner.getResourceId(5, i);

            ImageView imageView = (ImageView) child.findViewById(R.id.expressionitem_img);
            imageView.setImageResource(resId);

            // Each cell keeps its own expression string for its click callback.
            child.setOnClickListener(new ExpressionClickListener(this, expression, resId));

            layout.addView(child);
        }
    }

    public final void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Returns VISIBLE or GONE, since show and hide are the only places in this class that set the
     * root view's visibility.
     */
    public final int getVisibility() {
        return rootView.getVisibility();
    }

    /**
     * Restyles all three tabs. The tab whose id equals type gets the checked background, white
     * label and checked arrow and separator, and the others get the normal style. A type that
     * matches no tab, such as 2, leaves all three normal. The three blocks must run in this order.
     * When type is 5, the second block re-checks the first tab's second arrow after the first
     * block reset it. When type is 3, the third block re-checks the second tab's arrow in the same
     * way.
     */
    final void selectTab(int type) {
        if (type == 1) {
            applyTabStyle(tabFirst, R.drawable.tab_bg_checked, 0);
            TextView logo = (TextView) tabFirst.findViewById(R.id.TABBar1TabButtonLogo);
            logo.setTextColor(Color.WHITE);
            View line = tabFirst.findViewById(R.id.TABBar1TabButtonSeperationLine);
            // A background of 0 leaves the separator's background unchanged and only swaps its
            // image, so the separator view has to be an ImageView.
            applyTabStyle(line, 0, R.drawable.separation_line_left);
            ImageView arrow = (ImageView) tabFirst.findViewById(R.id.TABBar1TabArrow);
            arrow.setImageResource(R.drawable.triangle_down_checked);
            arrow = (ImageView) tabFirst.findViewById(R.id.TABBar1TabArrow2);
            arrow.setImageResource(R.drawable.triangle_down_checked);
        } else {
            applyTabStyle(tabFirst, R.drawable.tab_bg_normal, 0);
            TextView logo = (TextView) tabFirst.findViewById(R.id.TABBar1TabButtonLogo);
            // Opaque dark colour (alpha ff) for an unselected label.
            logo.setTextColor(0xff2c4359);
            View line = tabFirst.findViewById(R.id.TABBar1TabButtonSeperationLine);
            applyTabStyle(line, 0, R.drawable.separation_line_left_normal);
            ImageView arrow = (ImageView) tabFirst.findViewById(R.id.TABBar1TabArrow);
            arrow.setImageResource(R.drawable.triangle_down_normal);
            arrow = (ImageView) tabFirst.findViewById(R.id.TABBar1TabArrow2);
            arrow.setImageResource(R.drawable.triangle_down_normal);
        }

        if (type == 5) {
            applyTabStyle(tabSecond, R.drawable.tab_bg_checked, 0);
            TextView logo = (TextView) tabSecond.findViewById(R.id.TABBar1FollowingTabButtonLogo);
            logo.setTextColor(Color.WHITE);
            View line = tabSecond.findViewById(R.id.TABBar1FollowingTabButtonSeperationLine);
            applyTabStyle(line, 0, R.drawable.separation_line_right);
            ImageView arrow = (ImageView) tabFirst.findViewById(R.id.TABBar1TabArrow2);
            arrow.setImageResource(R.drawable.triangle_down_checked);
            arrow = (ImageView) tabSecond.findViewById(R.id.TABBar1FollowingTabArrow);
            arrow.setImageResource(R.drawable.triangle_down_checked);
        } else {
            applyTabStyle(tabSecond, R.drawable.tab_bg_normal, 0);
            TextView logo = (TextView) tabSecond.findViewById(R.id.TABBar1FollowingTabButtonLogo);
            logo.setTextColor(0xff2c4359);
            View line = tabSecond.findViewById(R.id.TABBar1FollowingTabButtonSeperationLine);
            applyTabStyle(line, 0, R.drawable.separation_line_right_normal);
            ImageView arrow = (ImageView) tabSecond.findViewById(R.id.TABBar1FollowingTabArrow);
            arrow.setImageResource(R.drawable.triangle_down_normal);
        }

        if (type == 3) {
            applyTabStyle(tabThird, R.drawable.tab_bg_checked, 0);
            TextView logo = (TextView) tabThird.findViewById(R.id.TABBar1FollowTabButtonLogo);
            logo.setTextColor(Color.WHITE);
            View line = tabThird.findViewById(R.id.TABBar1FollowTabButtonSeperationLine);
            ImageView arrow = (ImageView) tabSecond.findViewById(R.id.TABBar1FollowingTabArrow);
            arrow.setImageResource(R.drawable.triangle_down_checked);
            arrow = (ImageView) tabThird.findViewById(R.id.TABBar1FollowTabArrow);
            arrow.setImageResource(R.drawable.triangle_down_checked);
            applyTabStyle(line, 0, R.drawable.separation_line);
        } else {
            applyTabStyle(tabThird, R.drawable.tab_bg_normal, 0);
            TextView logo = (TextView) tabThird.findViewById(R.id.TABBar1FollowTabButtonLogo);
            logo.setTextColor(0xff2c4359);
            View line = tabThird.findViewById(R.id.TABBar1FollowTabButtonSeperationLine);
            applyTabStyle(line, 0, R.drawable.separation_line_normal);
            ImageView arrow = (ImageView) tabThird.findViewById(R.id.TABBar1FollowTabArrow);
            arrow.setImageResource(R.drawable.triangle_down_normal);
        }
    }

    /**
     * Sets a background, an image, or both, skipping either one when its resource id is 0.
     */
    private static void applyTabStyle(View view, int backgroundRes, int drawableRes) {
        // Padding is read before the change because setBackgroundResource can replace it with the
        // new drawable's padding.
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        }

        // Only reached with a non-zero image id, and the view must then be an ImageView.
        if (drawableRes != 0) {
            ((ImageView) view).setImageResource(drawableRes);
        }

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}

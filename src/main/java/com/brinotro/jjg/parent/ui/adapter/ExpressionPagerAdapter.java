/*
 * Builds one page of emotion entries per adapter position, for the category held in category,
 * which starts at 5. getCount divides the category's entry count by the page size and rounds up.
 * getView fills a freshly inflated ExpressionLayout with that page's slice of entries. The
 * exception is page 0 of category 5, which reuses the layout given to the constructor. Category 3
 * entries are text items and all other categories use icon items; each item gets a click listener
 * built with this adapter and the entry key.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.ExpressionLayout;

public final class ExpressionPagerAdapter extends BaseAdapter {

    /**
     * Returned as page 0 when category is 5; it is handed back as given and not filled here.
     */
    private ExpressionLayout firstLayout;
    /**
     * Despite its name this is the row count, so a page holds columnCount by 4 entries.
     */
    private int columns;

    private int emojiColumns;

    private int defaultColumns;

    ActionCallback listener;

    public int pageType;

    public int category;

    private LayoutInflater inflater;

    public ExpressionPagerAdapter(ActionCallback callback, int pageType, ExpressionLayout layout) {
    	columns = 4; //行数
    	emojiColumns = 5; //emoji表情的列数
    	defaultColumns = 7; //除emoji之外的表情的列数
    	inflater = LayoutInflater.from(JJGApp.appContext);
        listener = callback;
        this.pageType = pageType;
        category = 5;
        firstLayout = layout;
    }

    @Override
    public final int getCount() {
        int itemCount = EmotionSpanner.getCount(category);
        int itemColumns = category == 3 ? emojiColumns : defaultColumns;
        // Ceiling division. Category 3 holds 5 x 4 = 20 per page, so 45 entries give 2 full pages
        // plus 1 for the remaining 5, making 3; other categories hold 28 per page.
        int pageCount = itemCount / (itemColumns * columns);
        if (itemCount % (itemColumns * columns) != 0) {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    private Drawable getItemBackground() {

        Drawable bg = null;
        // pageType 1 and 2 use expression_item_bg; any other value uses all_bg.
        switch (pageType) {
            case 1:
            case 2: {
                bg = JJGApp.appContext.getResources().getDrawable(R.drawable.expression_item_bg);

                break;
            }
            default: {
                bg = JJGApp.appContext.getResources().getDrawable(R.drawable.all_bg);
                break;
            }
        }

        return bg;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ExpressionLayout tab = null;
        
        // 第一页的默认表情直接使用传入的布局
        if (position == 0 && category == 5) {
            tab = firstLayout;
        } else {
            
            int columnCount = category == 3 ? emojiColumns
                    : defaultColumns;
            tab = (ExpressionLayout) inflater.inflate(R.layout.expression_page,
                    parent, false);
            tab.setColumnCount(columnCount);
            tab.setRowCount(columns);
            int pageSize = columnCount * columns;

            // Page n starts at n * pageSize and stops at the next page's start or at the
            // category's count, so the last page may be partial.
            int shiftIndex = position * pageSize;
            for (int i = shiftIndex; i < EmotionSpanner
                    .getCount(category) && i < (shiftIndex + pageSize); i++) {
                final String key = EmotionSpanner.getEntry(category, i);
                if (category == 3) {
                    View innerParentView = inflater.inflate(R.layout.expression_char_item, tab, false);
                    innerParentView.setBackgroundDrawable(getItemBackground());
                    TextView val = (TextView) innerParentView
                            .findViewById(R.id.text_emotion_item_entry);
                    // Text items read getText by index alone, without passing the category.
                    val.setText(EmotionSpanner.getText(i));
                    innerParentView.setOnClickListener(new FirstActionListener(
                            this, key));
                    tab.addView(innerParentView);
                } else {
                    View innerParentView = inflater.inflate(
                            R.layout.expression_icon_item, tab, false);
                    innerParentView.setBackgroundDrawable(getItemBackground());
                    int resId = EmotionSpanner.getResourceId(category, i);
                    ImageView val = (ImageView) innerParentView
                            .findViewById(R.id.text_emotion_item_image);
                    val.setImageResource(resId);
                    // Icon items pass the resource ID to their listener as well as the key.
                    innerParentView.setOnClickListener(new SecondActionListener(
                            this, key, resId));
                    tab.addView(innerParentView);
                }
            }
        }
        return tab;
    }
}

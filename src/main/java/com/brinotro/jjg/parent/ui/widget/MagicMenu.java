/*
 * Builds a shaded overlay holding a ListView of items, adds it to the activity's content view
 * below an anchor, and removes it again on hide. Being attached to a parent is the only open
 * state, so show and hide are both guarded by isOpen. Item clicks and clicks on the shade go to
 * MagicMenuItemClickListener and MagicMenuClickListener, both built with this menu. onItemClicked
 * copies the chosen item's name from the adapter into the optional title view, and select records
 * an index and refreshes the adapter.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Drop-down list laid over the activity content, just below an anchor view. A click beside the
 * list closes it; a click on an item selects it, reports it to the listener and shows it in the
 * title view.
 */
public class MagicMenu extends FrameLayout {
    final Activity activity;
    final ListView listView;
    final MagicMenuAdapter adapter;
    final TextView titleView;
    ItemSelectListener listener;
    /**
     * -1 until select stores an index; each change refreshes the adapter.
     */
    int selectedIndex = -1;

    public MagicMenu(Activity activity, String[] items, TextView titleView) {
        super(activity);
        this.activity = activity;
        this.titleView = titleView;
        // Semi-transparent black shade over the content around the white list.
        setBackgroundColor(0x80000000);
        adapter = new MagicMenuAdapter(this, items);
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MagicMenuItemClickListener(this));
        addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Clicks on the shade, including the top padding above the list, reach this listener
        // rather than the list.
        setOnClickListener(new MagicMenuClickListener(this));
    }

    public final boolean isOpen() {
        return getParent() != null;
    }

    /**
     * Adds the menu over the activity content, starting at the bottom edge of the anchor.
     */
    public final void show(View anchor) {
        // Adding a view that already has a parent throws IllegalStateException, so a second show
        // is ignored.
        if (isOpen()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] anchorPos = new int[2];
        int[] contentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        content.getLocationInWindow(contentPos);
        // The top padding equals the anchor's bottom measured from the content's top, so the list
        // starts just under the anchor; e.g. anchor top 200 in the window, content top 50 and
        // anchor height 48 give 198 px.
        setPadding(0, anchorPos[1] - contentPos[1] + anchor.getHeight(), 0, 0);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public final void hide() {
        if (isOpen()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public final void select(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the clicked item's name in the title view.
     */
    final void onItemClicked(int position) {
        if (titleView != null) {
            titleView.setText(adapter.getItemName(position));
        }
    }
}

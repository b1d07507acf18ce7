/*
 * Each instance fixes one cell's key but reads adapter.category at click time, so the reported
 * category is whatever the adapter holds when the cell is tapped.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

/**
 * Click on a text expression cell: reports its key with the adapter's current category.
 */
final class FirstActionListener implements View.OnClickListener {

    final ExpressionPagerAdapter adapter;
    final String key;

    FirstActionListener(ExpressionPagerAdapter adapter, String key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onAction(key, adapter.category);
    }
}

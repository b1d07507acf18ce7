/*
 * Forwards a click on an expression cell to the pager adapter's listener. category is read at
 * click time, so a category switch after the listener was made still takes effect.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

/**
 * Click on an image expression cell: reports its key with the adapter's current category. resId
 * is not passed on.
 */
final class SecondActionListener implements View.OnClickListener {

    final ExpressionPagerAdapter adapter;
    final String key;
    final int resId;

    SecondActionListener(ExpressionPagerAdapter adapter, String key, int resId) {
        this.adapter = adapter;
        this.key = key;
        this.resId = resId;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onAction(key, adapter.category);
    }
}

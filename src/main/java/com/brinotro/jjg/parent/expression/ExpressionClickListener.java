/*
 * Handles a tap on one grid cell built by ExpressionPanel.buildGrid. It sends that cell's
 * expression string, with category 5, to the panel's adapterListener, which is read at click time.
 */
package com.brinotro.jjg.parent.expression;

import android.view.View;

final class ExpressionClickListener implements View.OnClickListener {

    final ExpressionPanel panel;
    final String expression;
    final int resId;

    ExpressionClickListener(ExpressionPanel panel, String expression, int resId) {
        this.panel = panel;
        this.expression = expression;
        this.resId = resId;
    }

    @Override
    public final void onClick(View view) {
        panel.adapterListener.onAction(expression, 5);
    }

}

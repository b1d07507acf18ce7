/*
 * Relays an action string and category from the panel's adapterListener to the panel's current
 * ExpressionListener through onExpressionSelected.
 */
package com.brinotro.jjg.parent.expression;

import com.brinotro.jjg.parent.ui.adapter.ActionCallback;

final class ExpressionForwardListener implements ActionCallback {

    final ExpressionPanel panel;

    ExpressionForwardListener(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(String action, int category) {
        panel.listener.onExpressionSelected(action, category);
    }
}

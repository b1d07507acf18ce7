/*
 * Passes adapter picks, with their action string and category unchanged, to the ExpressionListener
 * given at construction. It does not look up panel.listener when a pick arrives.
 */
package com.brinotro.jjg.parent.expression;

import com.brinotro.jjg.parent.ui.adapter.ActionCallback;

final class PanelForwardListener implements ActionCallback {

    final ExpressionPanel panel;
    final ExpressionListener listener;

    PanelForwardListener(ExpressionPanel panel, ExpressionListener listener) {
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public final void onAction(String action, int category) {
        listener.onExpressionSelected(action, category);
    }
}

/*
 * Callbacks the expression panel uses to report a pick or dismissal.
 */
package com.brinotro.jjg.parent.expression;

public interface ExpressionListener {

	public abstract void onExpressionSelected(String text, int category);

	public abstract void onDismissRequested(boolean keepEditing);
}

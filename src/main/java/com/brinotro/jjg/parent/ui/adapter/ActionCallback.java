/*
 * Implemented by the handler of expression taps. FirstActionListener calls it with the tapped key
 * and the adapter's category at click time.
 */
package com.brinotro.jjg.parent.ui.adapter;

/**
 * Receives an expression picked in the expression pager and the category it was picked from.
 */
public interface ActionCallback {

	public void onAction(String expression, int category);
}

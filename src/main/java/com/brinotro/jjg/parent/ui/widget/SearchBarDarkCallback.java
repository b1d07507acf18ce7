/*
 * Callback type for SearchBarDark that declares no methods.
 */
package com.brinotro.jjg.parent.ui.widget;

public abstract interface SearchBarDarkCallback {
}

package com.brinotro.jjg.parent.ui.widget;

/**
 * Turns a picker value into its display text.
 */
public interface ValueFormatter {

    /**
     * Formats an int into a String for display.
     * 
     * @param value
     *            the value to format.
     * @return the formatted String.
     */
    String format(int value);
}

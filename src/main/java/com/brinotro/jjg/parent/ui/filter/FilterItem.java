/*
 * An immutable list entry. The label, icon resource id and filter are set once in the constructor
 * and only read afterwards, since there are no setters.
 */
package com.brinotro.jjg.parent.ui.filter;

/**
 * One entry of the filter list: its label, its icon and the filter (null for none).
 */
public final class FilterItem {
    private String label;
    private int iconRes;
    private ImageFilter filter;

    public FilterItem(String label, int iconRes, ImageFilter filter) {
        this.label = label;
        this.iconRes = iconRes;
        this.filter = filter;
    }

    public final String getLabel() {
        return label;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final ImageFilter getFilter() {
        return filter;
    }
}

/*
 * Adds no members to AbsListView.OnScrollListener; it only gives that interface another type name.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener {
    
}

/*
 * Callback told which TitleZone, left, middle or right, was clicked.
 */
package com.brinotro.jjg.parent.ui.widget;

public abstract interface TitleZoneListener {
    public abstract void onZoneClick(TitleZone zone);
}

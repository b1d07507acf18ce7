/*
 * Maps only TitleZone.LEFT to case number 1, so every other zone reads as 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;

final class WidgetButtonSwitchMap {

    static final int ids[];

    static {
        ids = new int[TitleZone.values().length];
        try {
            ids[TitleZone.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError _ex) {}
    }
}

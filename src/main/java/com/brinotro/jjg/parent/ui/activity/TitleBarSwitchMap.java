/*
 * Maps TitleZone ordinals to case numbers: LEFT to 1, RIGHT to 2, MIDDLE to 3, and any other zone
 * to 0. Catching NoSuchFieldError leaves 0 for a constant missing at runtime.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;

final class TitleBarSwitchMap {

    static final int ids[];

    static {
        ids = new int[TitleZone.values().length];
        try {
            ids[TitleZone.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError _ex) {}
        try {
            ids[TitleZone.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError _ex) {}
        try {
            ids[TitleZone.MIDDLE.ordinal()] = 3;
        } catch (NoSuchFieldError _ex) {}
    }
}

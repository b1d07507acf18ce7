/*
 * Maps TitleZone ordinals to case numbers: LEFT to 1, RIGHT to 2, and any other zone to 0. Each
 * entry catches NoSuchFieldError, so a constant missing at runtime leaves 0 instead of failing
 * class setup.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;

final class CropTitleBarSwitchMap {

    static final int ids[];

    static {
        ids = new int[TitleZone.values().length];
        try {
            ids[TitleZone.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError _ex) {}
        try {
            ids[TitleZone.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError _ex) {}
    }
}

/*
 * Static lookup table from TitleZone ordinals to fixed case numbers, with LEFT mapped to 1 and
 * RIGHT to 2.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;

// Maps TitleZone constants to switch case numbers.
final class GroupListSideSwitchMap {
    /**
     * Sized by the enum's value count, so any constant other than LEFT or RIGHT keeps the default
     * 0.
     */
    static final int[] titleZoneMap = new int[com.brinotro.jjg.parent.ui.widget.TitleZone.values().length];

    static {
        try {
            titleZoneMap[TitleZone.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            titleZoneMap[TitleZone.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}

/*
 * Maps each Direction ordinal to an int: LEFT gives 1, and every other value gives 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.Direction;

final class DirectionSwitchMap {
    static final int swtichMap[];
    static {
    	swtichMap = new int[Direction.values().length];
        try {
        	swtichMap[Direction.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {}
    }
}

/*
 * Two-value enum for leftward or rightward movement, with no fields or methods.
 */
package com.brinotro.jjg.parent.ui.widget;

/**
 * Horizontal direction of a move.
 */
public enum Direction {
    LEFT, RIGHT
}

/*
 * Picks whether ImageUtil scales to fit inside or to cover a target size.
 */
package com.brinotro.jjg.parent.util;

public enum ScaleMode {
    MAX_SIZE,
    MIN_SIZE,
}

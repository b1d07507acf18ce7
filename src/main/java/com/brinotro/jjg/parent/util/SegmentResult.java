/*
 * Result of PinyinSegmenter.segment: type code -1, 1, 2 or 3, and the joined text.
 */
package com.brinotro.jjg.parent.util;

public final class SegmentResult {
    public int type;
    public String text;
}

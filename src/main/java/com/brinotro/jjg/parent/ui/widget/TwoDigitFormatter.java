/*
 * Zero-pads values to at least two digits with %02d, reusing one buffer: 7 gives 07, and 123 stays
 * 123.
 */
package com.brinotro.jjg.parent.ui.widget;

final class TwoDigitFormatter implements ValueFormatter {
    final StringBuilder mBuilder = new StringBuilder();

    final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

    final Object[] mArgs = new Object[1];

    @Override
    public String format(int value) {
        mArgs[0] = value;
        // The buffer is cleared on each call so earlier output does not stay in front.
        mBuilder.delete(0, mBuilder.length());
        mFmt.format("%02d", mArgs);
        return mFmt.toString();
    }
}

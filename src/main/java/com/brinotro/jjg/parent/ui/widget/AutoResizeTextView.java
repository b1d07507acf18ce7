/*
 * TextView that shrinks its font during layout so the text fits its box. Text and size changes
 * only set needsResize. The next onLayout then steps down from the size requested through
 * setTextSize, 2 at a time, until a StaticLayout of the text fits or minTextSize is reached. At
 * the minimum size it may cut the text and add an ellipsis. Spacing passed to setLineSpacing is
 * stored so the measuring layouts match the view.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class AutoResizeTextView extends KTextView {
    private Marker listener;

    private boolean needsResize = false;

    /**
     * Upper cap on the chosen size. The value 0 turns the cap off, so the requested size is the
     * upper bound.
     */
    private float maxTextSize = 0;
    private float minTextSize = 10;
    /**
     * Last size requested through setTextSize, in pixels. Each pass starts from this value rather
     * than from the paint's current size, so text can grow back when more room appears.
     */
    private float originalTextSize;

    /**
     * When true, text that still overflows at minTextSize is cut and ellipsized.
     */
    private boolean sizeToFit = true;

    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (changed || needsResize) {
            // Available space is the view bounds minus compound padding, which includes any
            // compound drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();

            CharSequence text = getText();
            // The pass is skipped for empty text, a non-positive box or no recorded requested
            // size. In that case needsResize stays set for the next layout.
            if (text != null && text.length() != 0 && heightLimit > 0
                    && widthLimit > 0 && originalTextSize != 0) {
                TextPaint paint = getPaint();
                float oldTextSize = paint.getTextSize();
                float targetTextSize = oldTextSize;
                float highTextSize = originalTextSize;
                if (maxTextSize > 0) {
                    highTextSize = Math.min(highTextSize, maxTextSize);
                }
                int textHeight = 0;
                // 先遍历所有字号, 找到合适同时又离原始大小最近的字号
                while (true) {
                    paint.setTextSize(highTextSize);// 会影响onDraw
                    StaticLayout layout = new StaticLayout(text, paint,
                            widthLimit, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                            spacingAdd, true);
                    textHeight = layout.getHeight();
                    // Example: a requested size of 15 with a minimum of 10 tries 15, 13, 11 and
                    // then 10, because the step is clamped to the minimum. The loop stops at the
                    // first size that fits, or at the minimum even if the text still overflows.
                    if (textHeight > heightLimit && highTextSize > minTextSize) {
                        highTextSize = Math.max(highTextSize - 2, minTextSize);
                    } else {
                        targetTextSize = highTextSize;
                        break;
                    }
                }

                // 加上省略号的效果
                if (sizeToFit && targetTextSize == minTextSize
                        && textHeight > heightLimit) {
                    // The layout is rebuilt without font padding, at the final size already on the
                    // paint, to find which lines fall inside heightLimit.
                    StaticLayout layout = new StaticLayout(text, paint,
                            widthLimit, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                            spacingAdd, false);
                    if (layout.getLineCount() > 0) {
                        //noinspection ConstantConditions
                        int lastLine = layout.getLineForVertical(heightLimit) - 1;
                        if (lastLine < 0) {
                            setText("");
                        } else {
                            int start = layout.getLineStart(lastLine);
                            int end = layout.getLineEnd(lastLine);
                            float lineWidth = layout.getLineWidth(lastLine);
                            float ellipseWidth = paint.measureText("...");
                            // One character is dropped from the end of the kept line at a time,
                            // remeasuring each time, until the line plus the ellipsis fits within
                            // widthLimit.
                            while (widthLimit < lineWidth + ellipseWidth) {
                                lineWidth = paint.measureText(
                                        text.subSequence(start, --end + 1)
                                                .toString());
                            }
                            setText(text.subSequence(0, end) + "...");
                        }
                    }
                }
                // The paint is restored to the chosen size, and the stored spacing is passed back
                // through setLineSpacing, which calls TextView's version with the same values.
                paint.setTextSize(targetTextSize);
                setLineSpacing(spacingAdd, spacingMultiplier);

                if (this.listener != null) {
                    Marker currentListener = listener;
                }
                // The flag is cleared after the setText calls above, which set it again through
                // onTextChanged. A truncation therefore does not by itself force another pass.
                needsResize = false;
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

}

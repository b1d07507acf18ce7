package com.brinotro.jjg.parent.ui.emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class EmotionImageSpan extends ImageSpan {
    /**
     * Held here so that drawing and getDrawable always use the drawable passed in.
     */
    private Drawable drawable;
    
    public EmotionImageSpan(Drawable d) {
        super(d, ALIGN_BASELINE);
        drawable = d;
    }
    
    @Override
    public final Drawable getDrawable() {
        return drawable;
    }
    
    // Draws at the bottom of the line, raised by the font descent when aligned
    // to the baseline and the text contains a letter or digit.
    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = drawable;
        canvas.save();
        
        // The image bottom sits on the line bottom, e.g. bottom 60 with bounds bottom 42 gives 18.
        // A descent of 9 raises it to 9.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            int length = text.length();
            // Scans the whole text, not only start..end. A single letter or digit anywhere
            // triggers the raise.
            for (int i = 0; i < length; i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    transY -= paint.getFontMetricsInt().descent;
                    break;
                }
            }
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
    
}

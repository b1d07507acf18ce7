/*
 * Custom View that draws 27 index letters in equal rows down its height and turns touches into
 * letter events for a KeyInputListener. Drawing and touch use the same row height, height / 27, so
 * a touch maps to the letter drawn at that spot. lastIndex keeps a slide from reporting the same
 * letter twice in a row.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of the letters a-z and '#'. Touching or sliding over it reports the letter under
 * the finger with the y of its row (in the parent's coordinates); lifting the finger reports done.
 */
public class LettersSelectionBar extends View {
    /**
     * The listener receives these lower-case characters, while onDraw shows them upper-cased.
     */
    private static final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz#".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyInputListener listener;
    private int lastIndex = -1;

    public LettersSelectionBar(Context context) {
        this(context, null);
    }

    public LettersSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff000000);
    }

    public final void setOnKeyInputListener(KeyInputListener listener) {
        this.listener = listener;
    }

    public final void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        // Text size is 80% of the smaller of row height and width, so letters also fit a narrow
        // bar.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits 80% of the way down its row: at 540 px height each row is 20 px,
            // and letter 2 is drawn at y 56.
            canvas.drawText(String.valueOf(Character.toUpperCase(LETTERS[i])), x,
                    cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lift or cancel forgets the last letter, so the next touch reports a letter even if
            // it is the same one.
            lastIndex = -1;
            if (listener != null) {
                listener.onKeyDone();
            }
            return true;
        }
        float cell = (float) getHeight() / LETTERS.length;
        int index = (int) (event.getY() / cell);
        // Touches above or below the bar clamp to 'a' or '#', as does y equal to the height, where
        // the division gives 27.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != lastIndex) {
            lastIndex = index;
            if (listener != null) {
                // getTop() adds the bar's offset in its parent; with 20 px rows and a top of 100,
                // letter c reports y 140.
                listener.onKeyInput(LETTERS[index], getTop() + (int) (cell * index));
            }
        }
        // Every event is consumed, so the bar keeps receiving moves for the whole gesture.
        return true;
    }
}

/*
 * Stacks a "+" button, an EditText and a "-" button, and keeps an int value between minValue and
 * maxValue, showing it through displayedValues, a ValueFormatter or plain digits. The click,
 * long-click, focus, filter and repeat helpers are all built with this picker, and the
 * package-private methods below are the entry points they share. setValue wraps and always
 * reports, validateInput reports only an in-range change, and setRange and setCurrent never
 * report. In a month field (fieldType 1), updateView prefixes "闰" when leapMonth is set and the
 * value is the leap month of year, and validateInput strips that prefix again.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LunarCalendarUtil;

/**
 * A "+" button, an editable value and a "-" button, for one field of DatePicker. Values wrap
 * around at both ends of the range; holding a button repeats it every repeatDelay ms. A change is
 * reported to the RangeListener with the old and the new value.
 */
public class NumberPicker extends LinearLayout {
    public static final ValueFormatter DEFAULT_FORMATTER = new TwoDigitFormatter();

    static final char[] ACCEPTED_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    final EditText editText;
    final InputFilter defaultFilter;
    final View repeatView;
    final Runnable repeater;
    private final Button incrementButton;
    private final Button decrementButton;
    String[] displayedValues;
    int minValue;
    /** The highest value; typed text above it is refused. */
    int maxValue;
    int value;
    /**
     * Milliseconds between repeated steps while a button is held; setSpeed changes it.
     */
    long repeatDelay = 300;
    /**
     * At most one of isIncrementing and isDecrementing is true; increment and decrement set them,
     * and a lifted or cancelled touch clears both.
     */
    boolean isIncrementing;
    boolean isDecrementing;
    /** While set, focus changes and clicks do not validate the typed text. */
    boolean focusSuppressed;
    private RangeListener listener;
    private ValueFormatter formatter;
    private int fieldType;
    private int year;
    private boolean leapMonth;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // One click listener and one long-click listener serve both buttons; the ids set below
        // tell the buttons apart.
        View.OnClickListener clickListener = new NumberPickerClickListener(this);
        View.OnLongClickListener longClickListener = new NumberPickerLongClickListener(this);

        incrementButton = new Button(context);
        incrementButton.setId(R.id.np_increment);
        incrementButton.setText("+");
        incrementButton.setOnClickListener(clickListener);
        incrementButton.setOnLongClickListener(longClickListener);
        addView(incrementButton);

        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        editText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
        // This is the only filter on the field; updateView lifts it for a moment while it writes
        // the value.
        editText.setFilters(new InputFilter[] { new NumberPickerInputFilter(this) });
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText);

        decrementButton = new Button(context);
        decrementButton.setId(R.id.np_decrement);
        decrementButton.setText("-");
        decrementButton.setOnClickListener(clickListener);
        decrementButton.setOnLongClickListener(longClickListener);
        addView(decrementButton);

        defaultFilter = new NumberPickerKeyListener(this);
        repeatView = this;
        repeater = new NumberPickerRepeater(this);
        // Default range 0 to 200 with value 0, shown at once.
        minValue = 0;
        maxValue = 200;
        value = 0;
        updateView();
    }

    /**
     * 0 day, 1 month, 2 year. A month field marks the leap month of a lunar year.
     */
    public final void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public final void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public final void setSpeed(long speed) {
        repeatDelay = speed;
    }

    public final void setOnChangeListener(RangeListener listener) {
        this.listener = listener;
    }

    public final void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * displayedValues, when given, holds one text per value from start to end.
     */
    public final void setRange(int start, int end, String[] displayedValues) {
        this.displayedValues = displayedValues;
        minValue = start;
        maxValue = end;
        // A value that still fits is kept; otherwise it moves to start without a report, e.g. days
        // 1-31 narrowed to 1-28 turn a value of 30 into 1.
        if (value < start || value > end) {
            value = start;
        }
        updateView();
    }

    /**
     * Shows current, kept within the range, without reporting a change.
     */
    public final void setCurrent(int current) {
        // E.g. with range 1 to 12, 15 shows 12 and -3 shows 1.
        value = Math.max(minValue, Math.min(maxValue, current));
        updateView();
    }

    public final void setYear(int year) {
        this.year = year;
        // The year decides which month gets the leap prefix, so the text is redrawn.
        updateView();
    }

    public final void setLeapMonth(boolean leapMonth) {
        this.leapMonth = leapMonth;
        updateView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * Starts repeating steps up; they stop when the finger is lifted.
     */
    final void increment() {
        // No step is taken here; only the direction flags change.
        isIncrementing = true;
        isDecrementing = false;
    }

    final void decrement() {
        isDecrementing = true;
        isIncrementing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The picker sees each touch before its buttons do, so lifting the finger anywhere inside
        // it stops the repeating; the event is still passed on.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isIncrementing = false;
            isDecrementing = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves to newValue, wrapping past either end, and reports the change.
     */
    final void setValue(int newValue) {
        // Any overshoot jumps to the other end: with range 1 to 12, 13 or 15 becomes 1 and 0
        // becomes 12.
        if (newValue > maxValue) {
            newValue = minValue;
        } else if (newValue < minValue) {
            newValue = maxValue;
        }
        int oldValue = value;
        value = newValue;
        // The change is reported even when newValue equals the old value.
        if (listener != null) {
            listener.onRangeChanged(oldValue, value);
        }
        updateView();
    }

    /**
     * Takes the typed text as the value when it lies in the range, then shows the value again.
     */
    final void validateInput(View v) {
        String text = String.valueOf(((TextView) v).getText());
        // Removes the leap prefix that updateView adds, so the typed month still parses.
        if (fieldType == 1 && text.startsWith("闰")) {
            text = text.substring(1);
        }
        // Empty text keeps the value; updateView then shows it again.
        if (text.length() != 0) {
            int typed = computeValue(text);
            // Numbers that are out of range or unchanged are dropped without a report, and
            // updateView below replaces them with the current value's text.
            if (typed >= minValue && typed <= maxValue && typed != value) {
                int oldValue = value;
                value = typed;
                if (listener != null) {
                    listener.onRangeChanged(oldValue, value);
                }
            }
        }
        updateView();
    }

    /**
     * The value a text stands for: the first displayed value it starts, else the number it reads;
     * the range start when it is neither.
     */
    final int computeValue(String text) {
        // Matching is by case-insensitive prefix in list order: with {Jan, Jun} starting at 1, "j"
        // gives 1 and "ju" gives 2.
        if (displayedValues != null) {
            String lower = text.toLowerCase();
            for (int i = 0; i < displayedValues.length; i++) {
                if (displayedValues[i].toLowerCase().startsWith(lower)) {
                    return minValue + i;
                }
            }
        }
        // Text too long for an int also throws NumberFormatException and yields minValue.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    private void updateView() {
        String text;
        // Every setter keeps value within the range, so the index is never negative; a list
        // shorter than the range falls back to the formatter for the later values.
        if (displayedValues != null && value - minValue < displayedValues.length) {
            text = displayedValues[value - minValue];
        } else if (formatter != null) {
            text = formatter.format(value);
        } else {
            text = String.valueOf(value);
        }
        // The month value is compared with the leap month LunarCalendarUtil gives for year.
        if (fieldType == 1 && leapMonth && LunarCalendarUtil.getLeapMonth(year) == value) {
            text = "闰" + text;
        }
        // The input filters judge typing only, so they are off while the value is shown.
        InputFilter[] filters = editText.getFilters();
        editText.setFilters(new InputFilter[0]);
        editText.setText(text);
        editText.setFilters(filters);
        // The cursor goes after the text so typing continues at its end.
        editText.setSelection(editText.getText().length());
    }
}

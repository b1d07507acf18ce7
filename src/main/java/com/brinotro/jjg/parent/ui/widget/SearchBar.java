/*
 * Lays out an EditText, a small progress spinner and a clear icon in a row, and hands text
 * changes, field clicks and icon clicks to helper classes built with this bar. startQuery records
 * the text, shows the spinner, counts the query and runs SearchBarQueryTask through TaskRunner,
 * with SearchBarResultListener receiving the result; finishQuery lowers the count. query holds the
 * text of the latest started search, and resetSearch clears it and posts SearchBarHideRunnable to
 * report to the callback on the UI thread.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

/**
 * Search field that queries as the user types: each non-empty text runs callback.onQuery in the
 * background and then callback.onResult; clearing the text calls callback.onClear.
 */
public class SearchBar extends LinearLayout {
    final EditText input;
    final View clearButton;
    final View progressView;
    final InputMethodManager inputMethodManager;
    SearchBarCallback callback;
    /**
     * Text of the latest started query, or empty when there is none; isShowing reads it.
     */
    String query = "";
    /**
     * Queries started but not yet finished; finishQuery never lets it drop below zero.
     */
    private int runningQueries;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.edit_hint_search);
        // Zero width with weight 1 gives the field all the space the spinner and icon leave.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(GONE);
        addView(progressView);

        ImageView clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(GONE);
        addView(clear);
        clearButton = clear;

        input.addTextChangedListener(new SearchBarTextWatcher(this));
        input.setOnClickListener(new SearchBarClickListener(this));
        clearButton.setOnClickListener(new SearchBarClearListener(this));
    }

    public final void setCallback(SearchBarCallback callback) {
        this.callback = callback;
    }

    /**
     * True while a search text is entered.
     */
    public final boolean isShowing() {
        return query != null && query.length() != 0;
    }

    /**
     * Back to an empty bar without reporting anything to the callback.
     */
    public final void reset() {
        query = "";
        if (input.length() != 0) {
            input.getText().clear();
        }
        progressView.setVisibility(GONE);
        clearButton.setVisibility(GONE);
    }

    /**
     * Ends the search: the text is cleared (which reports onClear) and the keyboard goes away.
     */
    public final void hide() {
        clearInputFocus();
        input.setText("");
    }

    public final void clearInputFocus() {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    /**
     * Forgets the query and reports onClear on the UI thread.
     */
    final void resetSearch() {
        query = "";
        if (callback != null) {
            // Nothing is posted when no callback is set, and posting delays the report until the
            // current event has been handled.
            post(new SearchBarHideRunnable(this));
        }
    }

    /**
     * Runs a query for text in the background; earlier queries still running finish on their own.
     */
    final void startQuery(String text) {
        query = text;
        progressView.setVisibility(VISIBLE);
        // Each start adds one, and finishQuery takes one off for each finished query.
        runningQueries++;
        TaskRunner.run(new SearchBarQueryTask(this, text), new SearchBarResultListener(this));
    }

    /**
     * One query has ended; the progress view comes back while others still run.
     */
    final void finishQuery() {
        // E.g. two quick queries make 2; the first to finish leaves 1 and keeps the spinner
        // visible, and the second leaves 0.
        if (runningQueries > 0) {
            runningQueries--;
        }
        // At zero the spinner is left as it is here.
        if (runningQueries > 0) {
            progressView.setVisibility(VISIBLE);
        }
    }
}

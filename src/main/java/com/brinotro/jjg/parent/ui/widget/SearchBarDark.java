/*
 * Builds the same row as SearchBar, an EditText, a spinner and a clear icon, on an opaque dark
 * background and wired to its own SearchBarDark helper classes. startQuery and finishQuery share a
 * count of running queries, and query holds the latest started text, which isShowing reads. Unlike
 * SearchBar, resetSearch posts SearchBarDarkHideRunnable without checking for a callback.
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
 * Dark variant of SearchBar: the same search field whose callback type declares no events.
 */
public class SearchBarDark extends LinearLayout {
    final EditText input;
    final View clearButton;
    final View progressView;
    final InputMethodManager inputMethodManager;
    SearchBarDarkCallback callback;
    String query = "";
    /**
     * Queries started but not yet finished; it is kept from going below zero.
     */
    private int runningQueries;

    public SearchBarDark(Context context) {
        this(context, null);
    }

    public SearchBarDark(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Opaque dark grey behind the row.
        setBackgroundColor(0xff333333);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.edit_hint_search);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(GONE);
        addView(progressView);

        ImageView clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(GONE);
        addView(clear);
        clearButton = clear;

        input.addTextChangedListener(new SearchBarDarkTextWatcher(this));
        input.setOnClickListener(new SearchBarDarkFocusListener(this));
        clearButton.setOnClickListener(new SearchBarDarkClearListener(this));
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
     * Ends the search: the text is cleared and the keyboard goes away.
     */
    public final void hide() {
        clearInputFocus();
        // Clearing the text reaches SearchBarDarkTextWatcher like any other edit.
        input.setText("");
    }

    public final void clearInputFocus() {
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    /**
     * Forgets the query and hides the progress and clear views on the UI thread.
     */
    final void resetSearch() {
        query = "";
        // Posted even without a callback, so the views are hidden after the current event has been
        // handled.
        post(new SearchBarDarkHideRunnable(this));
    }

    /**
     * Runs a query for text in the background; earlier queries still running finish on their own.
     */
    final void startQuery(String text) {
        query = text;
        progressView.setVisibility(VISIBLE);
        // Counted before the task starts, so each decrement in finishQuery has a matching
        // increment.
        runningQueries++;
        TaskRunner.run(new SearchBarDarkQueryTask(this, text), new SearchBarDarkResultListener(this));
    }

    /**
     * One query has ended; the progress view comes back while others still run.
     */
    final void finishQuery() {
        if (runningQueries > 0) {
            runningQueries--;
        }
        // While another query is still counted, the spinner is shown again; at zero it is left
        // untouched.
        if (runningQueries > 0) {
            progressView.setVisibility(VISIBLE);
        }
    }
}

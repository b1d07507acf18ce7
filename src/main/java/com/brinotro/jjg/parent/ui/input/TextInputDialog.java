/*
 * Builds a titled input dialog with an optional error line, a text field, and OK and cancel
 * buttons. It shares its package-private fields with the listener classes here. Those listeners
 * read input, dialog, inputMethodManager, host and callback directly: the OK button and the
 * keyboard action validate and submit, while the cancel button, back and cancel events hide the
 * keyboard and dismiss. show2 shows the dialog and posts ShowKeyboardRunnable on the main handler
 * 200 ms later, so the keyboard is requested only after the dialog is on screen. reset clears the
 * text and closes the dialog.
 */
package com.brinotro.jjg.parent.ui.input;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.UiHost;

public final class TextInputDialog {
    UiHost host;

    EditText input;
    private TextView errorView;
    AlertDialog dialog;

    InputMethodManager inputMethodManager;

    /**
     * May be null, in which case validated text is dropped and the dialog only closes.
     */
    TextSubmitCallback callback;

    public TextInputDialog(UiHost host, String title, String error, TextSubmitCallback callback) {
        this.host = host;
        this.callback = callback;

        // "input_method" is Context.INPUT_METHOD_SERVICE, fetched from the application context
        // rather than the host.
        inputMethodManager = (InputMethodManager) JJGApp.appContext.getSystemService("input_method");

        View layout = LayoutInflater.from(host.getContext()).inflate(R.layout.password_input_dialog, null);
        input = (EditText) layout.findViewById(R.id.text_input_view_2);
        input.setHint(R.string.text_input_hint);
        input.setOnEditorActionListener(new SubmitActionListener(this));
        errorView = (TextView) layout.findViewById(R.id.text_input_view);
        dialog = (new AlertDialog.Builder(host.getContext()))
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.group_profile_ok, new ConfirmClickListener(this))
                .setNegativeButton(R.string.group_profile_cancel, new CancelClickListener(this))
                .create();
        // Outside touches are ignored, but the dialog stays cancelable, so back reaches
        // BackKeyListener and DismissCancelListener.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.setOnCancelListener(new DismissCancelListener(this));
        setError(error);
    }

    public void setTitle2(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setError(String error) {
        if (dialog != null) {
            // A null error hides the line completely, and any other value shows it with that text.
            if (error == null) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            }
        }
    }

    /**
     * A single shared runnable, so repeated show2 calls post the same instance.
     */
    private Runnable keyboardRunnable = new ShowKeyboardRunnable(this);

    public void show2() {
        dialog.show();
        // The delay gives the dialog time to appear before the keyboard is requested, and the
        // runnable checks that the dialog is still showing.
        JJGApp.mainHandler.postDelayed(keyboardRunnable, 200);
    }

    public void reset() {
        // Clearing first means the next show2 starts with an empty field.
        input.setText("");
        dialog.dismiss();
    }
}

/*
 * Wraps either an Activity or a support Fragment, so a screen can launch activities, show toasts,
 * turn error scopes into user messages and run progress dialogs through one object. Each call
 * checks which of the two it was given. Launches prefer the activity, while dialogs prefer the
 * fragment's activity. startTask, startHorizontalTask and startRoundTask record the message,
 * worker and cancel flag, then ask the host activity to show dialog id 1, 2 or 9. createDialog
 * builds that dialog from the recorded fields, and the key listeners read worker and cancellable
 * back to stop the task. start and stop bracket the visible period.
 */
package com.brinotro.jjg.parent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.ui.widget.RoundProgressBar;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

import java.util.ArrayList;
import java.util.List;

public final class ActivityHelper implements UiHost {
    /**
     * True between start and stop; handleError shows the sign-in prompt for scope 401 only while
     * this is set.
     */
    private boolean running;

    /**
     * Request tasks registered through addThread; stop interrupts the live ones but leaves them in
     * the list, and only clearThreads empties it.
     */
    private List threads = new ArrayList();
    private Activity activity;
    /**
     * Set by createDialog for ids 1 and 2 and cleared by dismissDialog; setProgress writes to it
     * only while it is non-null.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by createDialog for id 9 and updated by setProgress alongside progressDialog.
     */
    private RoundProgressBar progressBar;
    private Fragment fragment;
    /**
     * title and titlePicId are copied as extras into every intent sent by startActivity2 and
     * startActivityForResult.
     */
    private String title;
    private int titlePicId;
    private int messageResId;
    /**
     * Id of the last dialog requested, which dismissDialog removes; -1 means there is nothing to
     * remove.
     */
    private int dialogId;
    /**
     * worker and cancellable are read directly by the back-key listeners to decide whether back
     * stops the task.
     */
    CancellableThread worker;
    boolean cancellable;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public ActivityHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        PushNotificationHelper.cancelNotification();
    }

    public void stop() {
        running = false;
        for (RequestTask task : (List<RequestTask>) threads) {
            if (task != null && task.isAlive()) {
                task.interrupt();
            }
        }
    }

    public void clearThreads() {
        threads.clear();
    }

    @Override
    public void addThread(RequestTask thread) {
        threads.add(thread);
    }

    /**
     * Feedback depends on errorScope: listed scopes get fixed toasts, 50000 gets none, 401 gets a
     * blocking sign-in prompt, and any other scope gets a toast picked from the default id, the
     * user message or a generic string.
     */
    public void handleError(int errorScope, ErrorCodeException ece, int defaultErrorMessageId) {
        switch (errorScope) {
        case 10000:
        case 30000:
            showToast(R.string.error_request_other, 0);
            // A failing report is caught, so the toast already shown is the only effect the caller
            // sees.
            try {
                ErrorReporter.report(ece);
            } catch (Exception e) {
                LogUtil.logError("Umeng report failed.");
            }
            break;

        case 50000:
            break;

        case 40001:
            showToast(R.string.error_request_filesize_too_large, Toast.LENGTH_SHORT);
            break;

        case 40002:
            showToast(R.string.error_request_filesize_too_large_2, Toast.LENGTH_SHORT);
            break;

        case 10008:
            showToast(R.string.error_request_no_network, Toast.LENGTH_SHORT);
            break;

        case 401:
            // Skipped while the screen is stopped. The prompt cannot be cancelled, so its button,
            // which leads to sign-in, is the only way to close it.
            if (running)
                (new SafeAlertDialogBuilder(getContext()))
                        .setCancelable(false)
                        .setTitle(R.string.activity_title)
                        .setMessage(R.string.activity_message)
                        .setNeutralButton(R.string.group_profile_ok, new SignInRedirectListener(this))
                        .show();
            break;

        default:
            int errorId = R.string.error_request_other;
            // Precedence from lowest to highest is generic text, then system text for scopes 10000
            // to 19999, then the user message (marked by errorId -1), then defaultErrorMessageId.
            // Example: scope 12000 with an empty message and default 0 gives the system text; the
            // same call with message "x" toasts "x"; any positive default wins over both.
            if (errorScope >= 10000 && errorScope <= 19999)
                errorId = R.string.error_request_system;
            String errorMessage = ece.getUserMessage();
            if (errorMessage != null && errorMessage.length() > 0)
                errorId = -1;
            if (defaultErrorMessageId > 0)
                errorId = defaultErrorMessageId;
            if (errorId > 0)
                showToast(errorId, 0);
            else if (errorMessage != null && errorMessage.length() > 0)
                showToast(errorMessage, Toast.LENGTH_SHORT);
            else
                showToast(R.string.error_request_other, Toast.LENGTH_SHORT);
            break;
        }
    }

    public void returnToRoot() {
        // These flags bring an existing RootActivity to the top and close the activities above it,
        // instead of stacking a new instance.
        Intent intent = new Intent(JJGApp.appContext, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.brinotro.jjg.parent.flag", true);
        startActivity2(intent, true);
        finish();
        JJGApp.resume();
    }

    @Override
    public void startActivity2(Intent intent, boolean needTitle) {
        try {
            intent.putExtra("com.brinotro.jjg.parent.title", title);
            intent.putExtra("com.brinotro.jjg.parent.title.picid", titlePicId);
            // The activity wins when both hosts are set; when neither is set, nothing is launched
            // and no error is raised.
            if (activity != null)
                activity.startActivity(intent);
            else
            if (fragment != null)
                fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("Activity not found!", Toast.LENGTH_LONG);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            intent.putExtra("com.brinotro.jjg.parent.title", title);
            intent.putExtra("com.brinotro.jjg.parent.title.picid", titlePicId);
            if (activity != null)
                activity.startActivityForResult(intent, requestCode);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // A missing handler for request code 22 or 21 gets its own long toast; any other code
            // gets a fixed English text.
            if (requestCode == 22)
                showToast(R.string.activity_toast, Toast.LENGTH_LONG);
            else
            if (requestCode == 21)
                showToast(R.string.activity_toast_2, Toast.LENGTH_LONG);
            else
                showToast("Activity not found!", Toast.LENGTH_LONG);
        } catch (RuntimeException e) {
            // Other runtime failures are only logged, so the user gets no feedback.
            LogUtil.logDebug("start map engine activity fail");
        }
    }

    @Override
    public void finish() {
        if (activity != null)
            activity.finish();
        else
        if (fragment != null)
            fragment.getActivity().finish();
    }

    @Override
    public void showToast(int resId, int length) {
        Toast.makeText(getContext(), resId, length).show();
    }

    public void showToast(String message, int length) {
        Toast.makeText(getContext(), message, length).show();
    }

    @Override
    public Context getContext() {
        Context ctx = null;
        if (activity != null)
            ctx = activity;
        else
        if (fragment != null)
            ctx = fragment.getActivity();
        // Falls back to the application context when there is no activity or the fragment returns
        // no activity, so toasts still have a context.
        if (ctx == null)
            ctx = JJGApp.appContext;
        return ctx;
    }

    /**
     * Records the dialog inputs before showing id 1, so createDialog reads this call's message;
     * cancellable decides whether back can stop the worker.
     */
    @Override
    public synchronized void startTask(int messageResId, CancellableThread worker, boolean cancellable) {
        this.messageResId = messageResId;
        this.worker = worker;
        this.cancellable = cancellable;
        try {
            dialogId = 1;
            showDialog2(1);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * removeDialog discards the managed dialog instead of only hiding it, so the next show with
     * this id builds a fresh dialog through createDialog with the current message. On failure it
     * logs and marks no dialog as present.
     */
    @Override
    public synchronized void dismissDialog() {
        try {
            if (dialogId != -1) {
                int id = dialogId;
                if (fragment != null)
                    fragment.getActivity().removeDialog(id);
                else
                if (activity != null)
                    activity.removeDialog(id);
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.logError("Dialog is not present");
            dialogId = -1;
        }
    }
    
    /**
     * Round variant: always cancellable, and on failure dialogId is reset so dismissDialog does
     * nothing.
     */
    public void startRoundTask(int messageId, CancellableThread worker){
        messageResId = messageId;
        cancellable = true;
        this.worker = worker;
        try{
            dialogId = 9;
            showDialog2(9);
        }catch (Exception e){
            dialogId = -1;
        }
    }

    /**
     * Horizontal variant with a 0 to 100 bar fed by setProgress; always cancellable.
     */
    public synchronized void startHorizontalTask(int messageResId, CancellableThread worker) {
        this.messageResId = messageResId;
        this.worker = worker;
        cancellable = true;
        try {
            dialogId = 2;
            showDialog2(2);
        } catch (Exception e) {
            dialogId = -1;
        }
    }

    /**
     * Updates whichever of the horizontal dialog and the round bar exist; the horizontal dialog's
     * maximum is 100.
     */
    public void setProgress(int value) {
        if (progressDialog != null)
            progressDialog.setProgress(value);
        if (progressBar != null)
            progressBar.setProgress(value);
    }

    /**
     * Prefers the fragment's activity, the reverse of the order the launch methods use.
     */
    private void showDialog2(int id) {
        if (fragment != null)
            fragment.getActivity().showDialog(id);
        else
        if (activity != null)
            activity.showDialog(id);
    }

    // Ids 1 and 2 are spinner and horizontal progress dialogs, 9 is the round progress dialog.
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        if (id == 1 || id == 2) {
            progressDialog = new ProgressDialog(getContext());
            if (id == 1) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else if (id == 2) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
            }
            // A zero message id falls back to a default string.
            if (messageResId != 0) {
                progressDialog.setMessage(getContext().getString(messageResId));
            } else {
                progressDialog.setMessage(getContext().getString(R.string.member_manage_text_2));
            }
            // Not cancelable and not closed by outside touches, so only the key listener can close
            // it, and only when cancellable is set.
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new ProgressDialogKeyListener(this));
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
        } else if(id == 9){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View pview = inflater.inflate(R.layout.timeline_down_video, null);
            progressBar = (RoundProgressBar) pview.findViewById(R.id.activity_view);
            TextView messageView = (TextView) pview.findViewById(R.id.activity_view_2);
            messageView.setText(getContext().getString(messageResId));
            progressBar.reset();
            AlertDialog alertDialog = new SafeAlertDialogBuilder(getContext()).setView(pview)
                    .setOnKeyListener(new WaitDialogKeyListener(this)).create();
            alertDialog.setCanceledOnTouchOutside(false);
            dialog = alertDialog;
        }
        // Null for any id other than 1, 2 or 9.
        return dialog;
    }
}

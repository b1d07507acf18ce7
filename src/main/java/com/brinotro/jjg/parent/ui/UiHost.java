/*
 * Interface through which dialogs and tasks reach the screen that hosts them: running state,
 * context, toasts, progress dialog start and dismissal, task registration, finishing and
 * launching. ActivityHelper implements it, and TextInputDialog uses it for its context.
 */
package com.brinotro.jjg.parent.ui;

import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.image.CancellableThread;

public interface UiHost {

    public abstract boolean isRunning();

    public abstract void startTask(int messageResId, CancellableThread worker,
            boolean cancellable);

    public abstract void addThread(RequestTask task);

    public abstract Context getContext();

    public abstract void showToast(int messageResId, int length);

    public abstract void dismissDialog();

    public abstract void finish();

    public abstract void startActivity2(Intent intent, boolean startForResult);

}

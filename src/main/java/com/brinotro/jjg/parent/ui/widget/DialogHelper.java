/*
 * Builds one two-button confirmation dialog in the constructor and can start a CacheCleanThread.
 * The positive and negative button listeners each receive this helper. startWorker registers the
 * worker with the owning activity before starting it.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.Dialog;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;

public final class DialogHelper {

    BaseActivity activity;
    private Dialog dialog = null;
    
    public DialogHelper(BaseActivity activity) {
        this.activity = activity;
        
        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
        builder.setTitle(R.string.cache_clean_title);
        builder.setMessage(R.string.cache_clean_msg);
        builder.setPositiveButton(R.string.cache_clean_ok, new CacheCleanOkListener(this));
        builder.setNegativeButton(R.string.cache_clean_no, new CacheCleanCancelListener(this));
        dialog = builder.create();
    }

    /**
     * Any exception from show is swallowed, so a failed display never reaches the caller.
     */
    public final void showDialog() {
        try {
            if (dialog != null)
                dialog.show();
            
        } catch (Exception e) {
        }
    }

    protected final void startWorker() {
        CacheCleanThread cacheCleanWorker = new CacheCleanThread(this);
        // postTask receives the worker before start() is called, so the activity holds it before
        // the thread begins running.
        activity.postTask(R.string.dialog_text, cacheCleanWorker);
        cacheCleanWorker.start();
    }
}

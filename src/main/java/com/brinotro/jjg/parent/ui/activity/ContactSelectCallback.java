/*
 * Handles the result of the contact session load: it closes the dialog, shows the rows on success
 * and reports other failures. The progress bar that ShowViewRunnable shows is hidden on every
 * path.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ContactSelectCallback implements ResultCallback {

    ContactSelectCallback(LoadSessionTask loadSessionTask) {
        this.owner = loadSessionTask;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        owner.activity.dismissDialog();
        // On success, the selection is saved before the results are shown. The empty text then
        // follows the adapter count; for example, zero rows makes it visible.
        if (resultCode == 0) {
            owner.activity.saveSelected();
            owner.activity.showSearchResults();
            if (owner.activity.contactAdapter.getCount() != 0) {
                owner.activity.emptyText.setVisibility(View.GONE);
            } else {
                owner.activity.emptyText.setVisibility(View.VISIBLE);
            }
        } else if (resultCode != 50000) {
            owner.activity.sendRequest(resultCode, exception, -1);
        }
        owner.activity.progressBar.setVisibility(View.GONE);
    }

    final LoadSessionTask owner;
}

/*
 * Updates the search result list from broadcasts. A deleted-homework broadcast removes the entry
 * with that id and sets the empty view, and an attachment-download broadcast redraws the rows. Any
 * other action is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.util.IntentActions;

class HomeworkSearchResultReceiver extends BroadcastReceiver {
    private final HomeworkSearchResultActivity activity;

    HomeworkSearchResultReceiver(final HomeworkSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action != null && action.equals(IntentActions.DELETED_HOMEWORK)) {
            final String homeworkId = intent.getStringExtra(IntentActions.DELETED_HOMEWORK_ID);
            // Null or empty ids are skipped, so nothing is removed.
            if (homeworkId != null && homeworkId.length() > 0) {
                activity.adapter.removeById(homeworkId);

                // The empty view appears when the removal leaves zero rows (1 to 0, for example)
                // and is hidden while rows remain.
                if (activity.adapter.getCount() <= 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }
            }
        } else if (action != null && action.equals(IntentActions.DOWNLOADED_HOMEWORK_ATTACH)) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}

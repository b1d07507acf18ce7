/*
 * Receives the outcome of a search page request and appends the returned homework records to the
 * activity's list. On success the page counter advances, each id from the request is looked up in
 * HomeworkDao, and the whole accumulated list is handed to the adapter. On failure the error is
 * reported. Both paths end with finishLoading().
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.List;

class HomeworkSearchResultLoadCallback implements ResultCallback {
    private final HomeworkSearchResultActivity activity;
    private final HomeworkRequest source;

    HomeworkSearchResultLoadCallback(final HomeworkSearchResultActivity activity, final HomeworkRequest source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final void onResult(final int result, final ErrorCodeException exception, Bundle extra) {
        // markDialogShown() runs before dismissDialog() on every result, success or failure.
        HomeworkSearchResultActivity.markDialogShown(activity);
        activity.dismissDialog();

        if (result == 0) {
            ++activity.page;
            final List<String> homeworkIds = source.getHomeworkIds();
            // A null or empty id list marks that no more results exist, even though the page
            // counter has already advanced.
            if (homeworkIds != null && homeworkIds.size() > 0) {
                for (final String id : homeworkIds) {
                    final Homework item = HomeworkDao.findById(id);
                    activity.items.add(item);
                }

                activity.adapter.setItems(activity.items);
                activity.adapter.notifyDataSetChanged();
            } else {
                HomeworkSearchResultActivity.markNoMore(activity);
            }

            HomeworkSearchResultActivity.finishLoading(activity);
        } else {
            activity.sendRequest(result, exception, -1);
            HomeworkSearchResultActivity.finishLoading(activity);
        }
    }
}

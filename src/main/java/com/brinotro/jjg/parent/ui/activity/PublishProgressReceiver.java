/*
 * Broadcast receiver that keeps the publish progress list in step with status broadcasts from
 * BackgroundService. It ignores other actions and broadcasts without a status, then finds the row
 * for the message id through the adapter. Statuses 1, 3 and 5 change that row's progress bar and
 * action button in place. Statuses 2 and 4 remove the message's dictionary entry and reload the
 * whole list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.adapter.PublishProgressViewHolder;

/**
 * 更新发布进度
 */
final class PublishProgressReceiver extends BroadcastReceiver {

    final PublishProgressActivity activity;

    PublishProgressReceiver(PublishProgressActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BackgroundService.ACTION_PUBLISH_STATUS)) {
            int type = intent.getIntExtra(BackgroundService.EXTRA_STATUS, -1);
            // -1 is the default returned when the status extra is missing, so such broadcasts
            // change nothing.
            if (type == -1) {
                return;
            }
            String id = intent.getStringExtra(BackgroundService.EXTRA_MESSAGE_ID);
            // Read from the error-code extra with a default of 0; only status 5 uses this value.
            int progress = intent.getIntExtra(
                    BackgroundService.EXTRA_ERROR_CODE, 0);

            View view = null;

            switch (type) {
                case 1:
                    // 进度清零，按钮不可用
                    view = activity.adapter.findViewByMessageId(id);
                    // When no row is found, the update is skipped without error.
                    if (view != null) {
                        PublishProgressViewHolder viewHolder = (PublishProgressViewHolder) view
                                .getTag();
                        // Resets the bar to zero and disables the button until a later status
                        // re-enables it.
                        viewHolder.progressBar.setProgress(0);
                        viewHolder.actionButton.setEnabled(false);
                    }
                    break;
                case 2:
                case 4:
                    // 移除列表项并刷新
                    DictionaryDao.removeEntry("com.brinotro.dictionary.key.publish_progress", id);
                    activity.refreshList();
                    break;
                case 3:
                    // 按钮可用
                    view = activity.adapter.findViewByMessageId(id);
                    if (view != null) {
                        PublishProgressViewHolder viewHolder = (PublishProgressViewHolder) view
                                .getTag();
                        // Only the button is re-enabled; the progress bar keeps its last value.
                        viewHolder.actionButton.setEnabled(true);
                    }
                    break;
                case 5:
                    // 更新进度，按钮不可用
                    view = activity.adapter.findViewByMessageId(id);
                    if (view != null) {
                        PublishProgressViewHolder viewHolder = (PublishProgressViewHolder) view
                                .getTag();
                        // For status 5 the error-code slot carries the progress (PublishThread).
                        viewHolder.progressBar.setProgress(progress);
                        viewHolder.actionButton.setEnabled(false);
                    }
                    break;
                // Unknown statuses are ignored.
                default:
                    break;
            }
        }
    }
}

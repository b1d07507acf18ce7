/*
 * Background task that turns the publish screen's current input into a saved draft, then starts
 * the background service. It picks a numeric type from the inputs and normalizes the text with
 * TextCollator. For posts that are not voice messages it clears the recording state. It then
 * passes the inputs and the current time to saveDraft.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.TextCollator;

import java.util.Calendar;

/**
 * 发布消息
 */
final class PublishMessageTask extends BackgroundTask {

    final PublishMessageActivity activity;

    PublishMessageTask(PublishMessageActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void execute(Bundle extras) {
        int type = 1;
        String content = TextCollator.normalize(activity.inputText.getText().toString());
        final boolean isVoiceMessage = activity.recordPath != null
                && activity.recordPath.length() > 0 && activity.recordTime > 0
                && activity.inputState != 0;
        // An image URL decides the type even when a recording exists: 4 for video, 2 otherwise.
        // Type 3 needs a voice message and no URL, and plain text stays 1.
        if (activity.imageUrl != null && activity.imageUrl.length() != 0) {
            // [图片|视频]
            type = activity.isVideo ? 4 : 2;
        } else if (isVoiceMessage) {
            // [语音]
            type = 3;
        }
        // Voice messages send empty content. clearRecordPath and clearRecordTime run only for non-voice
        // messages.
        if (isVoiceMessage) {
            content = "";// 语音
        } else {
            PublishMessageActivity.clearRecordPath(activity);
            PublishMessageActivity.clearRecordTime(activity);
        }
        Calendar calendar = Calendar.getInstance();

        PublishMessageActivity.saveDraft(type,
                content, activity.imageUrl, activity.recordPath, activity.recordTime,
                activity.locationName, activity.longitude, activity.latitude,
                activity.mentionList, calendar, activity.groupNum);
        // Started only after saveDraft has returned.
        JJGApp.startBackgroundServiceType2();
    }
}

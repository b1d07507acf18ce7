/*
 * Per-row click listener for voice messages. It stores the row's entry id, content, position and
 * length, and on click marks the entry as playing on the adapter before handing the content to the
 * activity.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

public final class ChatVoiceClickListener implements android.view.View.OnClickListener {

    final ChatAdapter adapter;

    public ChatVoiceClickListener(ChatAdapter adapter, String entryId, String content, int position, int length) {
        super();
        this.adapter = adapter;
        this.entryId = entryId;
        this.position = position;
        this.content = content;
        this.length = length;
    }

    private String entryId;
    private int position;
    private String content;
    private int length;

    /**
     * Sets playingId before toggling so that the next rebind knows which row to draw in the play
     * state. The activity is given the voice content.
     */
    public final void onClick(View view) {
        // 获取播放的语音的id
        adapter.playingId = entryId;
        adapter.activity.handleAudioClick(content);
    }
}

/*
 * Per-row click listener for chat video messages. The entry's content field is the video URL from
 * which both the stream and its poster URL are derived, and playback is launched through the
 * adapter's activity with startActivity2.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.ui.activity.StreamingMediaPlayActivity;

final class ChatVideoClickListener implements android.view.View.OnClickListener {

    final ChatAdapter adapter;

    public ChatVideoClickListener(ChatAdapter adapter, ChatEntry entry) {
        super();
        this.adapter = adapter;
        this.entry = entry;
    }

    private ChatEntry entry;

    /**
     * Opens the streaming player for the video at entry.content and plays it at once, not from a
     * local file, without HLS. The poster uses the same "/i" suffix as the thumbnail in
     * ChatAdapter.getView. The entry is the one captured when the row was bound.
     */
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity, StreamingMediaPlayActivity.class);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url", entry.content);
        // The poster URL is content plus "/i", so content ending in "/v/9" gives a poster at
        // "/v/9/i".
        String picurl = entry.content + "/i";
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url", picurl);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", true);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", false);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
        // Type 0 is passed under the app's own key, alongside the player's extras.
        intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        adapter.activity.startActivity2(intent, true);
    }
}

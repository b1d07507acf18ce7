/*
 * Starts the streaming player for a message video with the stored urls and flags, and waits for a
 * result under request code 10.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.StreamingMediaPlayActivity;

final class VideoClickListener implements View.OnClickListener {
    
    String picUrl;
    
    boolean playImmediately;
    
    String videoUrl;
    
    boolean useLocalFile;
    final MessageListAdapter owner;

    public VideoClickListener(MessageListAdapter adapter, String videoUrl, String picUrl, boolean immediately, boolean useLocalFile) {
        owner = adapter;
        this.videoUrl = videoUrl;
        this.picUrl = picUrl;
        playImmediately = immediately;
        this.useLocalFile = useLocalFile;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.activity, StreamingMediaPlayActivity.class);
        // The video url extra carries picUrl, and the preview extra is picUrl with "/i" appended,
        // so "x" gives "x/i".
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url", this.picUrl);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url", this.picUrl + "/i");
        // Autoplay and local-file use follow the constructor flags. HLS is reported as
        // unsupported, and the Type extra is 0.
        intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", this.playImmediately);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", this.useLocalFile);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
        intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        owner.activity.launchForResult(intent, 10);
    }
}

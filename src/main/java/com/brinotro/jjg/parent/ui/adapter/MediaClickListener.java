/*
 * Opens a tapped message attachment: a photo viewer for the photo kind, otherwise the streaming
 * player with the url as video and the url plus "/i" as preview picture.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;
import com.brinotro.jjg.parent.ui.activity.StreamingMediaPlayActivity;

final class MediaClickListener implements View.OnClickListener {
    
    private String url;
    private int kind;
    final MessageListAdapter owner;

    MediaClickListener(MessageListAdapter adapter, String url) {
        this.owner = adapter;
        this.url = url;
        this.kind = 2;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // For kind 2 the photo viewer gets the url with type 0, starts for result with request
        // code 10 and plays a fade-in and slide-out transition. The return keeps the player intent
        // from being built as well.
        if (this.kind == 2) {
            intent = new Intent(owner.activity, PhotoViewActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.url);
            intent.putExtra("com.brinotro.jjg.parent.Type", 0);
            this.owner.activity.launchForResult(intent, 10);
            this.owner.activity.overridePendingTransition(R.anim.image_browser_fade_in, R.anim.rp__base_slide_right_out);
            return;
        }
        // The player is told not to autoplay, not to use a local file, and that HLS is not
        // supported; it also starts for result with request code 10.
        intent = new Intent(owner.activity, StreamingMediaPlayActivity.class);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url", this.url);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url", this.url + "/i");
        intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", false);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", false);
        intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
        this.owner.activity.launchForResult(intent, 10);
    }
}

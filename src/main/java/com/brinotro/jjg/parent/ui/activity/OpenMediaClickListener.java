/*
 * Opens the full viewer for the current message's media: type 2 shows the picture and type 4 opens
 * the streaming player for the video.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;

final class OpenMediaClickListener implements View.OnClickListener {
    
    OpenMediaClickListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void onClick(final View v) {
        Intent intent = null;
        // For any other type the intent stays null when it is handed to startActivity2.
        if (activity.message.type == 2) {
            intent = new Intent(activity,
                    PhotoViewActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", activity.picUrl);
            intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        } else if (activity.message.type == 4) {
            intent = new Intent(activity,
                    StreamingMediaPlayActivity.class);
            intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url", activity.message.img);
            // The cover image URL is the video URL with "/i" appended.
            intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url",
                    activity.message.img + "/i");
            // The player is told not to autoplay, not to use a local file and not to use HLS.
            intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", false);
            intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", false);
            intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
            intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        }
        activity.startActivity2(intent, true);
        // Only the picture viewer gets the fade transition.
        if (activity.message.type == 2) {
            
            activity.overridePendingTransition(R.anim.fade, R.anim.hold);
            
        }
    }
}

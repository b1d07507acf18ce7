/*
 * Long-press handler that shows a user's avatar full screen and then closes the panel. It finds
 * the URL in the panel's avatarUrls map by user id.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;

final class AvatarLongClickListener implements View.OnLongClickListener {
    final VisitorPanel panel;
    private final String userId;

    public AvatarLongClickListener(VisitorPanel panel, String id) {
        this.panel = panel;
        this.userId = id;
    }
    
    public final boolean onLongClick(View v) {
        // The placeholder overflow cell and a null id have no avatar, so they go straight to
        // closing the panel.
        if(this.userId!=null && !this.userId.equals("userInserttemp")){
            String url =  (String) this.panel.avatarUrls.get(userId);
            Intent intent = new Intent(this.panel.activity,PhotoViewActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", url);
            intent.putExtra("com.brinotro.jjg.parent.Type", 10);
            this.panel.activity.startActivity(intent);
            this.panel.activity.overridePendingTransition(R.anim.photoview_open, R.anim.activity_exit);
        }
        this.panel.close();
        // Returning false reports the long press as not consumed.
        return false;
    }

}

/*
 * Opens the user's avatar in PhotoViewActivity, passing the icon URL with type 1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;

final class UserProfileAvatarClickListener implements View.OnClickListener {
    private final UserProfileActivity activity;
    
    UserProfileAvatarClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null or empty icon means there is no avatar to show, so the tap does nothing.
        if (activity.user.icon != null && activity.user.icon.length() > 0) {
            Intent intent = new Intent(activity, PhotoViewActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", activity.user.icon);
            intent.putExtra("com.brinotro.jjg.parent.Type", 1);
            activity.startActivity(intent);
            // Called right after startActivity so the slide transition applies to this launch.
            activity.overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_right_out);
        }
    }
}

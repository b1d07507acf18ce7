/*
 * Opens PhotoViewActivity for an image URL on long press, passing the URL and a type value of 1 as
 * extras and playing a zoom-in and fade-out transition. A null or empty URL does nothing, and the
 * long press is consumed either way.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;

public final class PhotoLongClickListener implements View.OnLongClickListener {
	
	private String imageUrl;
	private Activity activity;
	
	public PhotoLongClickListener(String imageUrl, Activity activity) {
		super();
		this.imageUrl = imageUrl;
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
        if (imageUrl != null && imageUrl.length() > 0) {
            Intent intent = new Intent(activity, PhotoViewActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", imageUrl);
            intent.putExtra("com.brinotro.jjg.parent.Type", 1);
            activity.startActivity(intent);
            // overridePendingTransition must come right after startActivity to apply to this
            // launch.
            activity.overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.anim_splash_fade_out);
        }
		return true;
	}

}

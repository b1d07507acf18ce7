/*
 * Shows one course image in a touch-enabled view after its data loads in the background. onCreate
 * sets up the title bar, hides the hint text and runs CourseDataLoader with CourseLoadCallback
 * under a loading message. loadImage then hands imageUrl to the view once it is set, and onDestroy
 * clears the shared GalleryCache.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.ui.widget.gallery.GalleryCache;
import com.brinotro.jjg.parent.ui.widget.gallery.UrlTouchImageView;

public class CourseActivity extends BaseActivity implements TitleZoneListener {
    TitleActionBar titleBar;
    String imageKey;
    UrlTouchImageView imageView;
    String imageUrl;
    TextView hintView;

    /**
     * Does nothing until imageUrl has been set, so it is useful only after the course data has
     * supplied a URL.
     */
    final void loadImage() {
        if (imageUrl != null) {
            imageView.setUrl(imageUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);

        subtitle = getString(R.string.course_title,"");
        titleBar = (TitleActionBar) findViewById(R.id.course_title_bar);
        titleBar.setup(3, null, R.drawable.title_back, subtitle, 0, null,0);
        titleBar.setOnZoneClickListener(this);
        
        imageView = (UrlTouchImageView) findViewById(R.id.course_image_view);
		hintView = (TextView) findViewById(R.id.course_hint_view);
        hintView.setVisibility(View.GONE);
		
		int resid = R.string.loading_course;
		RequestTask task = TaskRunner.run(new CourseDataLoader(this), new CourseLoadCallback(this));
	    postTask(resid, task);
        
    }
    
    @Override
	protected void onPause() {
		super.onPause();
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// GalleryCache is reached through getInstance, so this clears the shared instance rather
		// than one owned by this screen.
		GalleryCache.getInstance().clear();
	}
    
    @Override
	public final void onZoneClick(TitleZone zone) {
		// Only the left zone reacts, acting as the back button.
		switch (zone) {
		case LEFT:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}

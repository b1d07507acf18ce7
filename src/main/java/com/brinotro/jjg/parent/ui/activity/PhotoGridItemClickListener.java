/*
 * Opens the tapped photo in GalleryCoverIconActivity for a result with request code 10. It passes
 * the photo, its position and the adapter's parallel lists of urls, ids and creation times, so the
 * viewer gets the whole set.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Photo;

final class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
	
	PhotoGridItemClickListener(PhotoGridActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Photo photo = (Photo) activity.photoAdapter.getItem(position);
		// A null item opens nothing.
		if (photo != null) {
			Intent intent = new Intent(activity, GalleryCoverIconActivity.class);
			int type;
			// Maps the grid type to the viewer type: 0 gives 1, 1 gives 5, and any other value
			// gives 0.
			if (activity.type == 0) {
				type = 1;
			} else if (activity.type == 1) {
				type = 5;
			} else {
				type = 0;
			}
			intent.putExtra("com.brinotro.jjg.parent.String", photo.url);
			intent.putExtra("com.brinotro.jjg.parent.Type", type);
			intent.putExtra("com.brinotro.jjg.medal_grid.student_id", photo.owner);
			// True whenever groupOrStudentId is set.
			intent.putExtra("com.brinotro.jjg.photo_grid.is_group", activity.groupOrStudentId != null);
			intent.putExtra("com.brinotro.jjg.photo_grid.index", position);
			intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_url_list", activity.photoAdapter.getUrls());
			intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_id_list", activity.photoAdapter.getIds());
			intent.putStringArrayListExtra("com.brinotro.jjg.photo_grid.photo_createAt_list", activity.photoAdapter.getCreateTimes());
			activity.launchForResultWithTitle(intent, 10, activity.subtitle);
		}
	}
	
	final PhotoGridActivity activity;
}

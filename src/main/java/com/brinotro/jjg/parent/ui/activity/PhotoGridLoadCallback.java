/*
 * Applies one photo request's result to the grid. When startCalendar is set, newer photos go in at
 * the top. When only endCalendar is set, older photos are appended. When neither is set, an
 * initial load fills the top. Failures show the empty view and pass the error to sendRequest, and
 * both paths end with finishLoading.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.PhotoRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.Calendar;
import java.util.List;

final class PhotoGridLoadCallback implements ResultCallback {
	
	PhotoGridLoadCallback(PhotoGridActivity activity, PhotoRequest loader, Calendar startCalendar, Calendar endCalendar) {
		this.activity = activity;
		this.loader = loader;
		this.startCalendar = startCalendar;
		this.endCalendar = endCalendar;
	}
	
	@Override
	public final void onResult(final int requestId, final ErrorCodeException error, final Bundle result) {
		activity.dismissDialog();
		if (requestId == 0) {
			List photos = loader.getPhotos();
			if (photos.size() > 0) {
				// startCalendar wins when both are set, and this branch never turns off load-more.
				if (startCalendar != null) {
					activity.photoAdapter.insertPhotos(photos, 0);
				} else if (endCalendar != null) {
					// A page of fewer than 32 photos turns off load-more; for example, 20 returned
					// turns it off, and an empty page always does.
					if (photos.size() < 32) {
						PhotoGridActivity.disableLoadMore(activity);
					}
					activity.photoAdapter.insertPhotos(photos, activity.photoAdapter.getCount());
				} else if (startCalendar == null && endCalendar == null) {
					if (photos.size() < 32) {
						PhotoGridActivity.disableLoadMore(activity);
					}
					activity.photoAdapter.insertPhotos(photos, 0);
				}
			} else {
				PhotoGridActivity.disableLoadMore(activity);
			}
			
			// Checked after the insert, so an empty page on top of existing photos still hides the
			// empty view.
			if (activity.photoAdapter.getCount() == 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
			
			activity.photoAdapter.notifyDataSetChanged();
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.sendRequest(requestId, error, -1);
		}
		PhotoGridActivity.finishLoading(activity);
	}
	
	final PhotoGridActivity activity;
	final PhotoRequest loader;
	final Calendar startCalendar;
	final Calendar endCalendar;
}

/*
 * Opens PlaceActivity when a comment's location row is tapped. It passes the location text under
 * the String extra key with flag 1 and launches through the comment activity with that activity's
 * subtitle and picture id.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.PlaceActivity;

final class PlaceClickListener implements View.OnClickListener {
	final CommentAdapter adapter;
	/**
	 * Captured when getView binds the row, so each location row carries its own text.
	 */
	private String location;

	public PlaceClickListener(CommentAdapter commentadapter, String l) {
		adapter = commentadapter;
		this.location = l;
	}

	@Override
	public final void onClick(View v) {
		String address = this.location;
		Intent intent = new Intent(CommentAdapter.activity, PlaceActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.String", address);
		intent.putExtra("com.brinotro.jjg.parent.flag", 1);
		CommentAdapter.activity.launchWithTitleOrPic(intent, CommentAdapter.activity.subtitle, CommentAdapter.activity.pictureId);
	}
}

/*
 * Shows the invitees of one Jgroup for InviteeActivity as rows of avatar, name and a fixed status
 * text. The list comes from the group's getInvitees(), either at construction or through
 * updateGroup, which also redraws the list.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.InviteeActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.List;

public final class InviteeAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list and is replaced, not appended to, by a group's invitees.
	 */
	private List invitees;
	private InviteeActivity activity;

	public InviteeAdapter(InviteeActivity a, Jgroup jg) {
		this.invitees = new ArrayList();
		// The check reads the invitees field while the list is taken from getInvitees(); a null
		// group or field keeps the empty list.
		if (jg != null && jg.invitees != null) {
			if (this.invitees != null) {
				this.invitees.clear();
			}
			this.invitees = jg.getInvitees();
		}
		this.activity = a;
	}

	/**
	 * A null group, or one whose invitees field is null, keeps the current list yet still redraws.
	 * Otherwise the current list is cleared before being replaced.
	 */
	public final void updateGroup(Jgroup jg) {
		if (jg != null && jg.invitees != null) {
			if (this.invitees != null) {
				this.invitees.clear();
			}
			this.invitees = jg.getInvitees();
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		if (this.invitees != null) {
			return this.invitees.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		if (this.invitees != null) {
			// No range check: a position past the end throws from List.get.
			return this.invitees.get(position);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		InviteeHolder holder;
		if (convertView == null) {
			holder = new InviteeHolder(this);
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.invitee_list_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.status = (TextView) convertView
					.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (InviteeHolder) convertView.getTag();
		}
		User u = (User) this.invitees.get(position);
		// A null entry leaves a recycled row showing its previous user.
		if (u != null) {
			EmotionSpanner.setEmotionText(holder.name, u.getDisplayName());
			ImageLoader.displayUserAvatar(holder.avatar, this.activity, u);
			holder.status.setText(R.string.invitee_text);
		}
		return convertView;
	}
}

/*
 * Handles taps on the member list. Nothing happens when no account number is stored. Positions
 * past the adapter count plus one load more members and update the title. Otherwise only the group
 * owner or an admin gets the member menu for the tapped user, and the position minus one is kept
 * as pending.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.User;

final class MemberItemClickListener implements AdapterView.OnItemClickListener {
	
	final MemberManageActivity activity;
	
	MemberItemClickListener(MemberManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String num = AccountDao.getAccountNum();
		if (num == null) return;
		if (position > (this.activity.adapter.getCount() + 1)) {
			this.activity.loadMore();
			this.activity.updateTitle();
			return;
		}
		
		// Only the owner and admins may act on members
		if (!num.equals(activity.group.owner) && !(this.activity.group.admins != null && this.activity.group.admins.contains(num))) {
			return;
		}
		User user = (User)this.activity.listView.getItemAtPosition(position);
		this.activity.showMemberMenu(user.num);
		this.activity.pendingPosition = position - 1;
	}
}

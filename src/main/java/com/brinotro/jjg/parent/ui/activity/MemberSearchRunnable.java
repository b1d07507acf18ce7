package com.brinotro.jjg.parent.ui.activity;

/**
 * A search that is dropped if the input text has changed since it was created.
 */
final class MemberSearchRunnable implements Runnable {
	
	final String keyword;
	final MemberManageActivity activity;
	
	MemberSearchRunnable(MemberManageActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		// Search only if the input has not changed in the meantime
		if (this.activity.searchInput.getText().toString().trim().equals(this.keyword)) {
			this.activity.searchRemote(keyword);
		}
	}
}

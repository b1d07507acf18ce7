/*
 * Finishes a members load on the UI side. It refreshes the title, closes the dialog, moves
 * pageIndex by direction on success, and turns off load-more when the page is not full. Then it
 * hands the members to the adapter and completes the list's refresh and load-more states.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupMembersLoadHandler implements ResultCallback {
    final GroupMembersActivity activity;
    final PageDirection mode;

    GroupMembersLoadHandler(GroupMembersActivity activity, PageDirection pageDirection) {
        this.activity = activity;
        this.mode = pageDirection;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        GroupMembersActivity.updateTitle(this.activity);
        this.activity.dismissDialog();
        if (resultCode == 0) {
            // BACK advances pageIndex, MAIN resets it and BEFORE steps it back. A failed load
            // leaves pageIndex unchanged.
            if (mode == PageDirection.BACK) {
                this.activity.pageIndex++;
            } else if (mode == PageDirection.MAIN) {
                GroupMembersActivity.resetPageIndex(this.activity);
            } else {
                this.activity.pageIndex--;
            }
        }
        // A page that is not full means there is nothing more to load.
        if (this.activity.members == null || this.activity.members.size() == 0 || this.activity.members.size() % 20 != 0) {
            // With pages of 20, a list of 40 members keeps load-more on, while 45, 0 or null turn
            // it off and run the empty-view check.
            this.activity.listView.setLoadMoreEnabled(false);
            GroupMembersActivity.clearHasMore(this.activity);
            GroupMembersActivity.showEmptyViewIfNoMembers(this.activity);
        }
        this.activity.memberAdapter.setMembers(this.activity.members);
        // In search mode the adapter is given the members but not notified here.
        if (!this.activity.memberAdapter.searchMode) {
            this.activity.memberAdapter.notifyDataSetChanged();
        }
        this.activity.updateRefreshEnabled();
        // Both completion calls run on every result, so the list's refresh and load-more
        // indicators always stop.
        this.activity.listView.onRefreshComplete();
        this.activity.listView.onLoadMoreComplete();
    }
}

/*
 * Search bar callbacks for GroupListActivity. A query sets status 1 and fetches matching groups
 * into filteredGroups, clearing sets status 2 and reloads the groups, and a result either shows
 * the matches for the keyword or passes the error on.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.ui.widget.SearchBarCallback;

final class GroupListCallbackHandler implements SearchBarCallback {
    final GroupListActivity activity;

    GroupListCallbackHandler(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQuery(String keyword) {
        this.activity.status = 1;
        this.activity.searchKey = keyword;
        // Nulled before the request so the previous query's groups are not kept while the new
        // fetch runs.
        this.activity.filteredGroups = null;
        GroupRequest request = GroupRequest.searchGroups(keyword);
        request.execute((Bundle) null);
        this.activity.filteredGroups = request.getResultGroups();
    }

    @Override
    public final void onClear() {
        this.activity.status = 2;
        this.activity.loadGroups();
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, String keyword) {
        if (resultCode == 0) {
            GroupListActivity.showSearchResult(this.activity, keyword);
        } else {
            // Any non-zero code goes to sendRequest with the exception and -1 as its third
            // argument. Nothing is shown for the keyword in that case.
            this.activity.sendRequest(resultCode, e, -1);
        }
    }
}

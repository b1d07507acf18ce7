/*
 * Shows a group's members in a list with paging and search. The group is looked up in local
 * storage from the intent extra, and the first page loads on create with a loading indicator. The
 * list's load-more feature fetches further pages and grows pageSize, the count shown in the title.
 * A search is sent to the server after a delay while members are not all held locally and the
 * server has more; otherwise the adapter filters locally. updateRefreshEnabled keeps load-more on
 * only when no filter is active, members are not fully loaded and more remain. The static helpers
 * take the activity as a parameter.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.GroupMembersAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own title bar listener so that the left zone behaves like the back button.
 */
public class GroupMembersActivity extends BaseActivity implements TitleZoneListener {

    /**
     * Group object
     */
    public Jgroup group;

    /**
     * Top bar
     */
    TitleActionBar titleBar;

    /**
     * Search edit input
     */
    EditText searchEdit;

    /**
     * Member list view
     */
    PullToRefreshListView listView;

    /**
     * Member list adapter
     */
    GroupMembersAdapter memberAdapter;

    /**
     * Empty view
     */
    TextView emptyView;

    /**
     * Member list
     */
    List members;

    /**
     * {@code true} indicates that there are more members in server to fetch.
     */
    boolean hasMore = true;

    /**
     * Current page index
     */
    int pageIndex = 0;

    /**
     * Number of members shown in the title count
     */
    int pageSize = 25;

    /**
     * Total count
     */
    int total = 0;

    /**
     * Loads the next page and grows the shown count by up to 25.
     */
    static void loadNextPage(GroupMembersActivity activity) {
        // The next page is requested asynchronously, and the shown count grows by 25 or stops at
        // the total. For example, with total 60 it goes from 25 to 50, and then to 60 because only
        // 10 remain.
        activity.loadPage(activity.pageIndex + 1, PageDirection.BACK);
        if (activity.total - activity.pageSize >= 25) {
            activity.pageSize += 25;
        }
        else {
            activity.pageSize = activity.total;
        }
    }

    static void onSearchTextChanged(GroupMembersActivity activity, String key) {
        // While members are not all held locally and the server has more, the search is sent after
        // a 1000 ms delay and load-more is switched off. Otherwise the adapter filters locally.
        if (!activity.isMembersLoaded() && activity.hasMore) {
            DelayUtil.postDelayed(1000L, new GroupMembersSearchRunnable(activity, key));
            if (activity.listView.isLoadMoreEnabled()) {
                activity.listView.setLoadMoreEnabled(false);
            }
        }
        else if (activity.memberAdapter.filter(key)) {
            activity.updateRefreshEnabled();
        }
    }

    static void sendMemberRequest(GroupMembersActivity activity, String memberNum) {
        GroupRequest request = GroupRequest.searchMembers(activity.group.num, memberNum);
        // The request is passed to the handler along with the searched number.
        TaskRunner.run(request, new GroupMembersSearchHandler(activity, memberNum, request));
    }

    /**
     * Shows the loaded and total member counts in the title.
     */
    static void updateTitle(GroupMembersActivity activity) {
        int shown;
        int total;
        // Shows the paged count only while members are not fully loaded and fewer than the total
        // are shown. Otherwise both numbers are the total, for example "(25/60)" versus "(60/60)".
        if (!activity.isMembersLoaded() && activity.pageSize < activity.total) {
            shown = activity.pageSize;
            total = activity.total;
        }
        else {
            shown = activity.total;
            total = activity.total;
        }
        activity.subtitle = activity.getString(R.string.group_members_title,
                String.format("(%d/%d)", Integer.valueOf(shown), Integer.valueOf(total)));
        activity.titleBar.setSubtitle(activity.subtitle);
    }

    static void hideKeyboard(GroupMembersActivity activity) {
        // "input_method" is the input method service name. The keyboard is hidden only while an
        // input method is active.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        }
    }

    static int resetPageIndex(GroupMembersActivity activity) {
        // Also returns the new index, 0.
        activity.pageIndex = 0;
        return 0;
    }

    static boolean clearHasMore(GroupMembersActivity activity) {
        // Also returns the new value, false.
        activity.hasMore = false;
        return false;
    }

    static void showEmptyViewIfNoMembers(GroupMembersActivity activity) {
        // The empty view appears only when no member list has been set at all; an empty list does
        // not trigger it.
        if (activity.members == null) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    static void resetFilter(GroupMembersActivity activity) {
        // Ends filtering and restores the adapter's full list. Load-more may then be enabled
        // again.
        activity.memberAdapter.filtering = false;
        activity.memberAdapter.reset();
        activity.memberAdapter.notifyDataSetChanged();
        activity.updateRefreshEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_members_activity);

        // Read arguments
        String groupId = null;
        // The group num is read from an extra under this key and looked up only in local storage.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            groupId = args.getString("com.brinotro.jjg.medal_grid.student_id");
            group = JgroupDao.findByNum(groupId);
        }
        else {
            groupId = null;
        }

        // Check arguments
        if (groupId == null || group == null) {
            // Without a num or a locally stored group, the screen closes before any view is set
            // up.
            this.finish();
            return;
        }

        subtitle = getString(R.string.group_members_title, "");
        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setup(3, null, R.drawable.ic_title_contact, subtitle, null);
        titleBar.setOnZoneClickListener(this);

        // Member list
        listView = (PullToRefreshListView) findViewById(R.id.group_members_list);
        // Pull-to-refresh is turned off, so the list only grows through load-more, which
        // updateRefreshEnabled controls.
        listView.setPullRefreshEnabled(false);
        listView.setOnRefreshListener(new GroupMembersCallbackListener(this));

        // Search bar
        searchEdit = (EditText) findViewById(R.id.group_members_search);
        searchEdit.setHint(R.string.group_members_search_hint);
        searchEdit.addTextChangedListener(new GroupMembersSearchWatcher(this));

        // Member list
        memberAdapter = new GroupMembersAdapter(this);
        updateRefreshEnabled();
        listView.setAdapter(memberAdapter);
        listView.setOnItemClickListener(new GroupMembersItemClickListener(this));
        listView.setOnTouchListener(new GroupMembersTouchListener(this));

        emptyView = (TextView) findViewById(R.id.common_list_empty);
        // The first page loads with direction MAIN, which shows a loading indicator while the
        // request runs.
        loadPage(0, PageDirection.MAIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Remove the current user from group's member list as well as admin
     * and owner.
     */
    public final void removeSelfFromMembers() {
        // Removes the current user and also drops every admin and the owner from the member list,
        // so that only plain members remain there.
        String accountNum = AccountDao.getAccountNum();
        group.members.remove(accountNum);
        if (group.admins != null) {
            group.admins.remove(accountNum);

            for (int i = 0; i < group.admins.size(); i++) {
                group.members.remove(group.admins.get(i));
            }
        }
        if (group.owner != null) {
            group.members.remove(group.owner);
        }
    }

    public final List buildAdminList() {
        List s = new ArrayList();

        // Removes the current user from group.admins, which changes the group itself. The list
        // returned has the current user first, followed by the other admins.
        String currentUserId = AccountDao.getCurrentAccount().num;
        if (group.admins != null && group.admins.size() > 0) {
            group.admins.remove(currentUserId);
            s.addAll(0, UserDao.getUsersByNums(group.admins));
        }
        s.add(0, UserDao.getUser(currentUserId));
        return s;
    }

    /**
     * Tells caller whether the members of the group have been loaded.
     *
     * @return true if members are already loaded
     */
    final boolean isMembersLoaded() {
        // A non-null member list counts as fully loaded, which turns off paging and makes search
        // filter locally.
        return group.members != null;
    }

    /**
     * Request page to server side asynchronously
     *
     * @param targetIndex page index to load
     * @param dir pagination direction
     */
    private void loadPage(int targetIndex, PageDirection dir) {
        RequestTask task = TaskRunner.run(new GroupMembersLoadTask(this, targetIndex), new GroupMembersLoadHandler(this, dir));
        // Only the first load shows a loading indicator; pages loaded later with BACK run without
        // one.
        if (dir == PageDirection.MAIN) {
            postTask(R.string.common_loading, task);
        }
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        if (zone == TitleZone.LEFT) {
            this.onBackPressed();
        }
    }

    /**
     * Enable loading more only when members are not loaded, no filter is
     * active and the server has more members.
     */
    final void updateRefreshEnabled() {
        // Each check turns load-more off: members fully loaded, a filter active, or the server out
        // of members. Only when all three fail is it turned on.
        if (isMembersLoaded()) {
            listView.setLoadMoreEnabled(false);
        }
        else if (memberAdapter.filtering) {
            listView.setLoadMoreEnabled(false);
        }
        else if (!hasMore) {
            listView.setLoadMoreEnabled(false);
        }
        else {
            listView.setLoadMoreEnabled(true);
        }
    }

}

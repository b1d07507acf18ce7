package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.GroupSearchAdapter;
import com.brinotro.jjg.parent.ui.widget.CommonProgressBarView;
import com.brinotro.jjg.parent.ui.widget.SearchBar;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's visible groups and pending groups, and switches to search results while
 * the search bar is active.
 */
public class GroupListActivity extends BaseActivity {

    /**
     * A lock that guards the data handed to the adapter
     */
    static Object _lock = new Object();

    /**
     * All groups of current user
     */
    List groups = null;

    /**
     * Pending groups
     */
    List pendingGroups = null;

    /**
     * Group list that is only used when searching
     */
    List filteredGroups = null;

    /**
     * Filter type
     */
    int filterType = 0;

    /**
     * Filter value, may be null
     */
    String filterValue = null;

    GroupSearchAdapter adapter;

    /**
     * Displayed when no groups are found.
     */
    TextView emptyView;

    CommonProgressBarView progressBar;
    ListView listView;
    SearchBar searchBar;
    int status;
    String searchKey;
    String currentUserId = AccountDao.getAccountNum();

    /**
     * Sets the status of the group with the given num according to the action.
     */
    static void updateGroupStatus(List list, int action, String num) {
        if (num != null) {
            for (Jgroup group : (List<Jgroup>) list) {
                if (group.num.equals(num)) {
                    switch (action) {
                        case 1:
                            group.status = 30;
                            break;
                        case 2:
                        case 4:
                        case 6:
                            group.status = 0;
                            break;
                        case 5:
                            group.status = 20;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the search result for the given key, or the empty view when nothing matches.
     */
    static void showSearchResult(GroupListActivity activity, String key) {
        synchronized (_lock) {
            activity.adapter.applySearch(key, activity.filteredGroups, activity.filterType, activity.filterValue);
            activity.adapter.notifyDataSetChanged();
            // When nothing matches, the list is swapped for the empty view.
            if (activity.adapter.getCount() <= 0) {
                activity.listView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
            else {
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);

        subtitle = getString(R.string.group_list_title);
        TitleActionBar actionBar = (TitleActionBar) findViewById(R.id.title_bar);
        actionBar.setup(1, title, titlePicId,
                subtitle, getString(R.string.group_list_button));
        actionBar.setOnZoneClickListener(new GroupListTopBarListener(this));

        progressBar = (CommonProgressBarView) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        // Initialize search zone
        searchBar = (SearchBar) findViewById(R.id.searchbar);
        searchBar.reset();
        searchBar.setCallback(new GroupListCallbackHandler(this));

        // Initialize empty view
        emptyView = (TextView) findViewById(R.id.group_list_empty);
        listView = (ListView) findViewById(R.id.group_list_listview);
        adapter = new GroupSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GroupListItemClickListener(this));
        listView.setOnTouchListener(new GroupListTouchListener(this));

        // Status 2 makes onResume do a normal load. Status 1, which comes back through the saved
        // state, reruns the saved search instead.
        status = 2;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (status == 1) {

            // Load in background thread and return immediately
            String key = searchKey;
            progressBar.show();
            TaskRunner.run(new GroupListSearchTask(this, key), new GroupListSearchHandler(this, key));
        }
        else {
            loadGroups();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Hides the search bar and the progress bar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchBar.isShowing()) {
            searchBar.hide();
        }
        progressBar.hide();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("com.brinotro.jjg.group_list.status", status);
        savedInstanceState.putString("com.brinotro.jjg.group_list.search_key", searchKey);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        status = savedInstanceState.getInt("com.brinotro.jjg.group_list.status");
        searchKey = savedInstanceState.getString("com.brinotro.jjg.group_list.search_key");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            // The type defaults to 0 when the extra is absent, and filterValue may be null. Only
            // an OK result for request 50 updates the filter.
            filterType = data.getIntExtra("com.brinotro.jjg.parent.Type", 0);
            filterValue = data.getStringExtra("com.brinotro.jjg.parent.String");
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Load the visible groups from local storage and refresh the list view,
     * then start a task that reloads the groups.
     */
    final void loadGroups() {

        // Load from local
        groups = JgroupDao.findVisibleGroups();

        // Refresh UI
        refreshList();

        // Refresh pending groups and refresh list view
        progressBar.show();
        // Local data is shown at once. The background task then refreshes it and updates the list
        // through the handler.
        TaskRunner.run(new GroupListLoadTask(this), new GroupListRefreshHandler(this));
    }

    /**
     * Update list view to show items in {@link #groups}
     */
    final void refreshList() {

        // While searching, the list is not overwritten with all groups, but the progress bar is
        // still hidden.
        if (searchBar.isShowing() || status == 1) {
            progressBar.hide();
            return;
        }

        synchronized (_lock) {

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter gets copies, so later reassignments of groups or pendingGroups do not
            // change its data. groups must be non-null here. A null pendingGroups becomes an empty
            // list.
            List gs = new ArrayList(groups);
            List p = pendingGroups == null ? new ArrayList() : new ArrayList(pendingGroups);
            // A suggestion the user has joined since is listed once, among the user's groups.
            for (Jgroup g : (List<Jgroup>) gs) {
                for (int i = p.size() - 1; i >= 0; i--) {
                    if (((Jgroup) p.get(i)).num.equals(g.num)) {
                        p.remove(i);
                    }
                }
            }
            adapter.setData(gs, p);
            adapter.notifyDataSetChanged();
        }
        progressBar.hide();
    }
}

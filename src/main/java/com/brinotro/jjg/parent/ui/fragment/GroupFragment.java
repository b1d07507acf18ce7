/*
 * Lists the user's groups on the main screen. onCreateView wires the list, the empty hint and the
 * corner button to a JgroupAdapter with unread badges on. refresh draws the stored groups at once
 * through showGroups and then starts a server request, whose task is tracked with addThread.
 * showGroups is the one place that reloads the adapter from JgroupDao and toggles the hint, so it
 * only has an effect after onCreateView.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseFragment;
import com.brinotro.jjg.parent.ui.adapter.JgroupAdapter;

/**
 * Page 2 of the main screen: the groups the user is in (school notice groups have their own
 * screen). A row opens the group timeline; with no groups the empty hint opens the group list,
 * where groups are found, joined and created.
 */
public final class GroupFragment extends BaseFragment {

    ListView listView;
    TextView emptyView;
    JgroupAdapter adapter;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // R$layout.group_fragment
        View localView = inflater.inflate(R.layout.group_fragment, container, false);

        this.emptyView = (TextView) localView.findViewById(R.id.empty);
        // The empty hint and the corner button each get their own listener instance, and both open
        // the group list.
        this.emptyView.setOnClickListener(new GroupListOpenListener(this));
        // The "+" in the page's corner opens the group list as well.
        localView.findViewById(R.id.group_selector).setOnClickListener(new GroupListOpenListener(this));

        // true turns the unread badge on for every row.
        this.adapter = new JgroupAdapter(getActivity(), true);
        this.listView = (ListView) localView.findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new GroupItemClickListener(this));
        return localView;
    }

    /**
     * Shows the stored groups at once, then asks the server for the current list.
     */
    @Override
    public final void refresh() {
        super.refresh();
        showGroups();
        addThread(TaskRunner.run(GroupRequest.listGroups(), new GroupRefreshCallback(this)));
    }

    final void showGroups() {
        // Before onCreateView the adapter is null, so an early refresh shows nothing and only
        // sends the request.
        if (this.adapter == null) {
            return;
        }
        this.adapter.setGroups(JgroupDao.findActiveGroups());
        this.adapter.notifyDataSetChanged();
        // The hint shows exactly when no active group is stored: 0 rows shows it, and any other
        // count hides it.
        this.emptyView.setVisibility(this.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}

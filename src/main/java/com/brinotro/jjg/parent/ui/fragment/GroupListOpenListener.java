/*
 * Click handler that starts GroupListActivity through the fragment's startActivity2, passing the
 * same true flag that GroupItemClickListener passes.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.GroupListActivity;

/**
 * Opens the group list, where groups are searched, joined and created.
 */
final class GroupListOpenListener implements View.OnClickListener {
    final GroupFragment fragment;

    GroupListOpenListener(GroupFragment groupfragment) {
        this.fragment = groupfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity2(new Intent(fragment.getContext(), GroupListActivity.class), true);
    }
}

/*
 * Handles the accept button of a waiting row. It takes the User stored in the clicked view's tag
 * by WaitingAdapter.getView and asks the adapter's activity to approve that user.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

import com.brinotro.jjg.parent.entity.User;

final class ApproveClickListener implements View.OnClickListener {

    final WaitingAdapter adapter;

    ApproveClickListener(WaitingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();
        adapter.activity.approveUser(user);
    }

}

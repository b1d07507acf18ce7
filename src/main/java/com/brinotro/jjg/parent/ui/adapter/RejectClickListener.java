/*
 * Handles the reject button of a waiting row. It takes the User stored in the clicked view's tag
 * by WaitingAdapter.getView and asks the adapter's activity to reject that user.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

import com.brinotro.jjg.parent.entity.User;

final class RejectClickListener implements View.OnClickListener {

    final WaitingAdapter adapter;

    RejectClickListener(WaitingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();
        adapter.activity.rejectUser(user);
    }

}

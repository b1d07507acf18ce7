/*
 * Passes submitted text unchanged to GroupEditActivity.requestCloseGroup, together with the
 * activity this callback was built with.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.input.TextSubmitCallback;

final class GroupEditInputListener implements TextSubmitCallback {
    final GroupEditActivity activity;

    GroupEditInputListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubmit(String text) {
        GroupEditActivity.requestCloseGroup(this.activity, text);
    }
}

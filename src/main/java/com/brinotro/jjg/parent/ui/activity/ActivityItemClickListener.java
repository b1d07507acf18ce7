/*
 * Handles taps on the activity list. One position asks for more rows; any other position is read
 * back from the list view as an ActivityEntity and routed by its type to a message detail screen,
 * a homework screen, no action, or an unsupported notice.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.util.AccessChecker;

final class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityActivity activity;

    ActivityItemClickListener(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only the exact position count + 1 loads more. For example, with 10 adapter items a tap
        // at position 11 pages, while a tap at 10 is read as an item.
        if (position == activity.adapter.getCount() + 1) {
            ActivityActivity.loadMore(this.activity);
        } else {
            ActivityEntity entity = (ActivityEntity) this.activity.listView.getItemAtPosition(position);
            if (entity != null) {
                // An entity that reports itself unsupported shows the notice and never reaches the
                // type switch.
                if (!entity.isSupported()) {
                    AccessChecker.showUnsupported(this.activity, false);
                } else {
                    // Types 1 and 5 open message detail and type 6 opens homework, both keyed by
                    // extUniqueId. Types 2 to 4 do nothing, and any other type shows the
                    // unsupported notice.
                    switch (entity.type) {
                        case 1:
                        case 5:
                            ActivityActivity.openMessageDetail(this.activity, entity.extUniqueId);
                            return;
                        case 2:
                        case 3:
                        case 4:
                            return;
                        case 6:
                            ActivityActivity.openHomework(this.activity, entity.extUniqueId);
                            return;
                        default:
                            AccessChecker.showUnsupported(this.activity, false);
                            return;
                    }
                }
            }
        }
    }
}

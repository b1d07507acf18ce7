/*
 * Opens StudentMarkInfoActivity for a tapped exam, passing its testId under the extra key
 * "com.brinotro.jjg.parent.String", or shows the unsupported notice when the exam is not
 * supported.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ExamItem;
import com.brinotro.jjg.parent.util.AccessChecker;

final class ExamItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    ExamItemClickListener(StudentExamListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // position 0 is the list header
        if(i != 0 && i < this.activity.listView.getCount()) {
            // The adapter holds no header row, so list position 3 maps to adapter item 2.
            ExamItem examitem = (ExamItem)this.activity.adapter.getItem(i - 1);
            if(examitem != null)
                if(!examitem.supported) {
                    // The false argument is passed as is; no screen opens for an unsupported exam,
                    // and a null item is ignored.
                    AccessChecker.showUnsupported(this.activity, false);
                } else {
                    Intent intent = new Intent(this.activity, StudentMarkInfoActivity.class);
                    intent.putExtra("com.brinotro.jjg.parent.String", examitem.testId);
                    this.activity.launchWithTitle(intent, null);
                    return;
                }
        }
    }

    final StudentExamListActivity activity;

}

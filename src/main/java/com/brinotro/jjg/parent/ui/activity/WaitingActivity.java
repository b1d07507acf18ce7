/*
 * Shows users waiting to join the group whose id comes from the intent, and lets the caller
 * approve or reject each one. onCreate loads the list through WaitingLoadTask and
 * WaitingLoadCallback with a loading message. approveUser and rejectUser store the user in
 * selectedUser before sending an accept or reject request built from groupId and user.num. Approve
 * uses WaitingRefreshCallback and reject uses WaitingResultListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.WaitingAdapter;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class WaitingActivity extends BaseActivity {
    String groupId;
    private ListView listView;
    WaitingAdapter adapter;
    TextView emptyHint;
    List joiners = new ArrayList();
    /**
     * The last user passed to approveUser or rejectUser; each call overwrites it, so with two
     * requests in flight it holds the later user.
     */
    User selectedUser;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_activity);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            this.groupId = bundle.getString("com.brinotro.jjg.parent.String");
        // Without a group id no request can be built, so the screen closes.
        if(this.groupId == null)
            finish();
        else {
            this.listView = (ListView)findViewById(R.id.iv_joiners);
            this.subtitle = getResources().getString(R.string.joiner_wait);
            TitleActionBar tb = (TitleActionBar)findViewById(R.id.tb_titlebar_waiting);
            tb.setup(3, this.title, this.titlePicId, this.subtitle, 0, null, 0);
            tb.setOnZoneClickListener(new WaitingBarListener(this));
            this.adapter = new WaitingAdapter(this);
            this.listView.setAdapter(this.adapter);
            this.emptyHint = (TextView)findViewById(R.id.tv_empty_hint);
            RequestTask task = TaskRunner.run(new WaitingLoadTask(this),
                    new WaitingLoadCallback(this));
            addThread(task);
            postTask(R.string.loading, task);
        }
    }

    /**
     * A null user is ignored, leaving selectedUser unchanged.
     */
    public final void approveUser(User user) {
        if(user != null) {
            this.selectedUser = user;
            RequestTask task = TaskRunner.run(GroupMembershipRequest.acceptJoiner(this.groupId, user.num),
                    new WaitingRefreshCallback(this));
            addThread(task);
            postTask(R.string.loading, task);
        }
    }

    /**
     * Same flow as approveUser except for the request and the listener that receives the reply.
     */
    public final void rejectUser(User user) {
        if(user != null) {
            this.selectedUser = user;
            RequestTask task = TaskRunner.run(GroupMembershipRequest.rejectJoiner(this.groupId, user.num),
                    new WaitingResultListener(this));
            addThread(task);
            postTask(R.string.loading, task);
        }
    }
}

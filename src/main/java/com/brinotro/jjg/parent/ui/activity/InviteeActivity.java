/*
 * Shows the invitees of one group, and for the group owner or an admin opens an options dialog for
 * a chosen invitee whose action sends a removal request. onCreate resolves the group from its
 * number in the intent extras and finishes when it is missing. The empty view is rechecked on
 * every resume. Static helpers take the activity as a parameter: showInviteeOptions works out the
 * caller's role before showing the dialog, and submitInviteeAction posts the request under a
 * processing hint.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.InviteeAdapter;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

public class InviteeActivity extends BaseActivity implements TitleZoneListener {

	private ListView listView;
	private TextView emptyView;

	private TitleActionBar titleBar;
	
	Jgroup group;
	InviteeAdapter inviteeAdapter;
	/**
	 * Defaults to common and is recomputed each time showInviteeOptions runs.
	 */
	MemberRole role = MemberRole.ROLE_COMMON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitee_activity);
        String gid = null;
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(null != bundle){
        	gid = bundle.getString("com.brinotro.jjg.parent.String");
        	group = JgroupDao.findByNum(gid);
        }
        
        // Without a group number or a stored group, the activity closes before any view is set up.
        if(null == gid || null == group){
        	finish();
    		return;
        }
        
        subtitle = getString(R.string.invitee);
        titleBar = (TitleActionBar) findViewById(R.id.invitee_title_bar);
		titleBar.setup(3, getResources().getString(R.string.back), 0, subtitle, null);
		titleBar.setOnZoneClickListener(this);
		
		listView = (ListView) findViewById(R.id.invitee_list);
		inviteeAdapter = new InviteeAdapter(this, group);
		listView.setAdapter(inviteeAdapter);
		listView.setOnItemClickListener(new InviteeItemClickListener(this));
		
		emptyView = (TextView) findViewById(R.id.invitee_empty);    	
    }
    
    final void updateEmptyView() {
    	// Also shown when the adapter was never created, so a missing adapter reads as an empty
    	// list.
    	if(null == inviteeAdapter || inviteeAdapter.getCount() <= 0) {
    		emptyView.setVisibility(View.VISIBLE);
    	}else{
    		emptyView.setVisibility(View.GONE);
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateEmptyView();
    }
    
    @Override
    public final void onZoneClick(TitleZone zone) {
		switch (zone) { 
		default:
			break;
		case LEFT: 
			onBackPressed();
			break;
		// No right label is set up, so the right zone does nothing.
		case RIGHT:
			break;
		}
	}

    // only the group owner and admins get the options dialog
    static void showInviteeOptions(InviteeActivity activity, String userId) {
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(activity);
        dialog.setTitle(R.string.invitee_options);
        MemberRole currentRole = MemberRole.ROLE_COMMON;
        // Owner when the current id equals group.owner, admin when it is in group.admins,
        // otherwise common; a null current id stays common, so no dialog is shown.
        String currentUserId = AccountDao.getCurrentUserId();
        if (currentUserId != null) {
            if (currentUserId.equals(activity.group.owner)) {
                currentRole = MemberRole.ROLE_OWNER;
            } else if (activity.group.admins != null && activity.group.admins.contains(currentUserId)) {
                currentRole = MemberRole.ROLE_ADMIN;
            }
        }
        activity.role = currentRole;
        if (activity.role == MemberRole.ROLE_OWNER || activity.role == MemberRole.ROLE_ADMIN) {
            // The chosen option goes to RoleActionListener together with the invitee's user id.
            dialog.setItems(R.array.invitee_options, new RoleActionListener(activity, userId));
            dialog.show();
        }
    }

    static void submitInviteeAction(InviteeActivity activity, String userId) {
        // The action is sent for the group number and the invitee id. The result is handled by
        // MemberRemoveCallback.
        RequestTask task = TaskRunner.run(GroupMembershipRequest.removeUser(activity.group.num, userId),
                new MemberRemoveCallback(activity));
        // Registered with addThread and shown under the processing hint, the same way the other
        // requests here are posted.
        activity.addThread(task);
        activity.postTask(R.string.hint_processing, task);
    }
}

/*
 * Shows the members of one class group, loaded in pages from the server, and lets the current user
 * change a member's role or permissions through a popup menu. onCreate resolves the group from the
 * intent extra and finishes at once if it is not known locally; the first page is then requested
 * with a progress dialog, and later pages come through loadMore. Searching either filters the
 * adapter or, when no local member list exists and more pages remain, goes to the server after a
 * delay. Each member action starts a GroupMembershipRequest through TaskRunner, registers it with
 * addThread and posts a progress message. Load-more is recomputed from group.members, the
 * adapter's filtering flag and hasMore.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.MemberAdapter;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员管理.
 */
public class MemberManageActivity extends BaseActivity implements TitleZoneListener {
	
    /**
     * Group being managed. onCreate finishes the activity when it stays null, so the other methods
     * read it without a null check.
     */
    public Jgroup group = null;
    
    TitleActionBar titleBar;
    PullToRefreshListView listView;
    TextView emptyView;
    EditText searchInput;
    MemberAdapter adapter;
    List memberList;
    /**
     * Starts true so load-more is allowed. Only a false value turns paging off in
     * updateLoadMoreState and makes search filter locally.
     */
    boolean hasMore = true;
    
    /**
     * Overwritten by showMemberMenu with the role of the member whose menu was opened last.
     */
    MemberManageRole role = MemberManageRole.ROLE_COMMON;
    /**
     * Read once when the activity is built. The permission checks in showMemberMenu are asked
     * about this account.
     */
    String currentUserNum = AccountDao.getAccountNum();
    
    int pendingPosition = -1;
    
    int offset = 0;
    /**
     * Grows by 25 on each loadMore until it reaches total. updateTitle shows it as the loaded
     * count.
     */
    int pageSize = 25;
    int total = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.member_manage_activity);
        
        Bundle extras = getIntent().getExtras();
        String gnum = null;
        if ( null != extras ){
        	gnum = extras.getString ("com.brinotro.jjg.parent.String");
        	group = JgroupDao.findByNum (gnum);
        }
        
        // A missing extra or a group unknown to JgroupDao closes the screen before any view is set
        // up.
        if (gnum == null || group == null) {
            finish();
            return;
        }
        
        // Empty placeholder until updateTitle fills in the loaded/total counts.
        subtitle = getString( R.string.class_setting_band_member, "" );
        
        titleBar = (TitleActionBar) findViewById( R.id.actionBar );
        titleBar.setup( 3, getResources().getString( R.string.member_manage_text ),
                0,
                subtitle,
                null );
        titleBar.setOnZoneClickListener( this );

        listView = (PullToRefreshListView) findViewById( R.id.list_view );
        adapter = new MemberAdapter( this );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new MemberItemClickListener( this ) );
        listView.setPullRefreshEnabled(false);
        listView.setOnRefreshListener( new MemberScrollListener( this ) );
        listView.setOnTouchListener( new MemberTouchListener( this ) );

        searchInput = (EditText) findViewById( R.id.ytext_search_edit );
        searchInput.setHint( R.string.search_friend );
        searchInput.addTextChangedListener( new MemberSearchWatcher(this) );
        
        // Must come after listView and adapter are assigned, since it reads both. Load-more starts
        // on only if group.members is null, the adapter is not filtering and hasMore is true.
        updateLoadMoreState();
        
        emptyView = (TextView) findViewById( R.id.empty_view );
        
        // Offset 0 with MAIN shows the please-wait dialog while the first page loads.
        requestPage( 0, PageTransition.MAIN );
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * True whenever group.members is non-null, even if that list is empty. When it is present,
     * updateLoadMoreState turns paging off and search filters locally.
     */
    final boolean hasMembers(){
    	  if ( null == group.members ) 
    		  return false ;
    	  return true;
    }
    
    /**
     * Builds the list as [current account, owner, other admins]. Admins are added first, then the
     * owner and the current account are each put at index 0 ahead of them. It removes the current
     * account from group.admins itself, so the shared group object changes. Example: owner O,
     * admins [A, me] and current account me gives [me, O, A]. If me is the owner, the owner step
     * is skipped and the result is [me, A].
     */
    public final List buildManagerList(){
    	List mgrList = new ArrayList ();
    	String accountNum = AccountDao.getCurrentAccount().num;
    	if ( null != group.admins && group.admins.size() > 0 ) {
    		group.admins.remove( accountNum );
    		mgrList.addAll( 0, UserDao.getUsersByNums( group.admins ) );
    	}
    	if ( null != group.owner && !group.owner.equals( accountNum ) ){
    		mgrList.add( 0, UserDao.getUser( group.owner ) );
    	}
    	
    	mgrList.add( 0, UserDao.getUser( accountNum ) );
    	return mgrList;
    }
    
    /**
     * Leaves only ordinary members in group.members by removing the current account, every admin
     * and the owner. It also drops the current account from group.admins. group.members must be
     * non-null. Example: members [me, O, A, B] with owner O and admins [A] ends as [B].
     */
    public final void pruneMembers(){
        String user = AccountDao.getCurrentAccount().num;
        group.members.remove( user );
        

        if ( null != group.admins ){
        	group.admins.remove( user );
        	for ( int i = 0; i < group.admins.size(); i++ )
        		group.members.remove( group.admins.get( i ) );
        }
        if ( null != group.owner )
        	group.members.remove( group.owner );
        
    }
    
    @Override
    public final void onZoneClick( TitleZone zone ){
    	if( zone == TitleZone.LEFT ) {
    		onBackPressed();
    	}
    }
    
    /**
     * Load-more is on only when there is no local member list, no filter is active and more pages
     * remain. Any one of these turns it off.
     */
    final void updateLoadMoreState(){
    	if ( hasMembers() )
    		listView.setLoadMoreEnabled(false);
    	else if ( adapter.filtering )
    		listView.setLoadMoreEnabled(false);
    	else if ( !hasMore )
    		listView.setLoadMoreEnabled(false);
    	else 
    		listView.setLoadMoreEnabled(true);
    }
    
    /**
     * The task receives the offset and the callback receives the transition. Only MAIN posts a
     * progress dialog, so pages requested by loadMore (BACK) arrive without one.
     */
    private void requestPage( int offset, PageTransition transition ){
    	MemberManageLoadTask task = new MemberManageLoadTask(this, offset);
        RequestTask request = TaskRunner.run( 
        				task,
                        new MemberPageCallback(this, transition));
        if ( transition == PageTransition.MAIN )
            postTask( R.string.please_wait, request );
    }
    
    /**
     * A permission of -1 means unknown. In that case no menu is shown now; a fetch is started and
     * the member number goes to its callback, and a request error is only printed. Otherwise the
     * member's role is worked out, and the offered actions depend on both that role and the
     * current user's rights.
     */
    void showMemberMenu( String memberNum ){
        // permission of this member not known yet: query it first
        if ( group.getUserPermission( memberNum ) == -1 ) {
            try {
                TaskRunner.run( GroupMembershipRequest.fetchPermission( group.num, memberNum ),
                        new MemberDeleteCallback( this, memberNum ) );
            } catch ( ErrorCodeException e ) {
                e.printStackTrace();
            }
        } else {
            List actions = new ArrayList();
            // Owner is checked before admin. A null number stays ROLE_COMMON.
            MemberManageRole memberRole = MemberManageRole.ROLE_COMMON;
            if ( memberNum != null ) {
                if ( memberNum.equals( group.owner ) ) {
                    memberRole = MemberManageRole.ROLE_OWNER;
                } else if ( group.admins != null && group.admins.contains( memberNum ) ) {
                    memberRole = MemberManageRole.ROLE_ADMIN;
                }
            }
            role = memberRole;
            // Only common members can be promoted, removed, or have their message and comment
            // settings changed, and only admins can be demoted. So the owner gets no entries and
            // no dialog appears for them.
            if ( group.isOkToAddAdmin( currentUserNum ) && role == MemberManageRole.ROLE_COMMON ) {
                actions.add( Integer.valueOf( R.string.member_permission_click_text_7 ) );
            }
            if ( group.isOkToDelAdmin( currentUserNum ) && role == MemberManageRole.ROLE_ADMIN ) {
                actions.add( Integer.valueOf( R.string.member_permission_click_text_3 ) );
            }
            if ( group.isOkToSetting( currentUserNum ) && role == MemberManageRole.ROLE_COMMON ) {
                // Each setting adds exactly one of two entries depending on the member's current
                // state, so this block always adds two items.
                if ( group.isOkToNewMsg( memberNum ) ) {
                    actions.add( Integer.valueOf( R.string.member_permission_click_text_6 ) );
                } else {
                    actions.add( Integer.valueOf( R.string.member_permission_click_text_2 ) );
                }
                if ( group.isOkToComment( memberNum ) ) {
                    actions.add( Integer.valueOf( R.string.member_permission_click_text_5 ) );
                } else {
                    actions.add( Integer.valueOf( R.string.member_permission_click_text ) );
                }
            }
            if ( group.isOkToDelUser( currentUserNum ) && role == MemberManageRole.ROLE_COMMON ) {
                actions.add( Integer.valueOf( R.string.member_permission_click_text_4 ) );
            }
            // Example: a common member with every check passing yields text_7, one message entry,
            // one comment entry, text_4 and finally global_without, five items in all.
            if ( actions.size() > 0 ) {
                actions.add( Integer.valueOf( R.string.global_without ) );
                // items[i] is the text for actions[i], so an index tapped in the dialog points at
                // the same resource id in the list handed to the listener.
                String[] items = new String[actions.size()];
                for ( int i = 0; i < actions.size(); i++ ) {
                    items[i] = getResources().getString( ( (Integer) actions.get( i ) ).intValue() );
                }
                SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder( this );
                dialog.setTitle( R.string.chat_title );
                dialog.setItems( items, new MemberPermissionClickListener( this, memberNum, actions ) );
                dialog.show();
            }
        }
    }
    
    /**
     * A null member number sends nothing.
     */
    void setMemberPermission( String memberNum, int permission ){
        if ( memberNum != null ) {
            RequestTask request = TaskRunner.run( GroupMembershipRequest.setPermission( group.num, memberNum, permission ),
                    new MemberUpdateCallback( this ) );
            addThread( request );
            postTask( R.string.member_manage_text_2, request );
        }
    }
    
    /**
     * Asks for the page after offset without a dialog, then widens pageSize after the request has
     * started. pageSize grows by 25 while at least 25 more remain, otherwise it jumps straight to
     * total. Example: total 60 and pageSize 25 gives 50, then 60.
     */
    void loadMore(){
        requestPage( offset + 1, PageTransition.BACK );
        if ( total - pageSize >= 25 ) {
            pageSize += 25;
        } else {
            pageSize = total;
        }
    }
    
    void removeAdmin( String memberNum ){
        RequestTask request = TaskRunner.run( GroupMembershipRequest.removeAdmin( group.num, memberNum ),
                new MemberRefreshCallback( this ) );
        addThread( request );
        postTask( R.string.member_manage_text_2, request );
    }
    
    /**
     * With no local member list and fewer rows loaded than total, the subtitle shows
     * pageSize/total, e.g. (50/60). Otherwise it shows total/total.
     */
    void updateTitle(){
        int shown;
        int count;
        if ( !hasMembers() && pageSize < total ) {
            shown = pageSize;
            count = total;
        } else {
            shown = total;
            count = total;
        }
        // title shows "(loaded/total)"
        subtitle = getString( R.string.class_setting_band_member,
                String.format( "(%d/%d)", Integer.valueOf( shown ), Integer.valueOf( count ) ) );
        titleBar.setSubtitle( subtitle );
    }
    
    void addAdmin( String memberNum ){
        RequestTask request = TaskRunner.run( GroupMembershipRequest.addAdmin( group.num, memberNum ),
                new MemberNotifyCallback( this ) );
        addThread( request );
        postTask( R.string.member_manage_text_2, request );
    }
    
    void removeMember( String memberNum ){
        RequestTask request = TaskRunner.run( GroupMembershipRequest.removeUser( group.num, memberNum ),
                new MemberSortCallback( this ) );
        addThread( request );
        postTask( R.string.member_manage_text_2, request );
    }
    
    /**
     * Hides the keyboard only when the input method reports itself active, using the search box's
     * window token.
     */
    void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
        if ( imm.isActive() ) {
            imm.hideSoftInputFromWindow( searchInput.getWindowToken(), 0 );
        }
    }
    
    void search( String text ){
        // Without a local member list and with more pages outstanding, the search goes to the
        // server after a one-second delay and load-more is turned off. Otherwise the adapter
        // filters locally, and load-more is refreshed only when filter returns true.
        if ( !hasMembers() && hasMore ) {
            // search on the server after a short delay
            DelayUtil.postDelayed( 1000L, new MemberSearchRunnable( this, text ) );
            if ( listView.isLoadMoreEnabled() ) {
                listView.setLoadMoreEnabled( false );
            }
        } else if ( adapter.filterMembers( text ) ) {
            updateLoadMoreState();
        }
    }
    
    /**
     * The request object is handed to the callback along with the search text.
     */
    void searchRemote( String text ){
        GroupRequest request = GroupRequest.searchMembers( group.num, text );
        TaskRunner.run( request, new MemberSearchCallback( this, text, request ) );
    }
    
    /**
     * Only ever makes the empty view visible; nothing here hides it again. A null adapter counts
     * as empty.
     */
    void showEmptyIfNeeded(){
        if ( adapter == null || adapter.getCount() <= 0 ) {
            emptyView.setVisibility( View.VISIBLE );
        }
    }
    
    /**
     * Clears the filtering flag before updateLoadMoreState, so that load-more can be turned back
     * on.
     */
    void clearSearch(){
        adapter.filtering = false;
        adapter.clearFilter();
        adapter.notifyDataSetChanged();
        updateLoadMoreState();
    }
    
}

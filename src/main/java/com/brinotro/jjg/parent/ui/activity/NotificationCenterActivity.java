/*
 * Lists push notifications and opens the screen that matches a tapped one. Each onResume starts a
 * load task shown with a progress message, and the list arrives through its callback. Pushes that
 * come in meanwhile are added to the front of the shown list, or queued in pendingNotifications
 * while the list is not there yet, both under a static lock. Back always returns RESULT_OK to the
 * caller.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.request.UnreadRefreshTask;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterActivity extends BaseActivity {
    /**
     * Static, so every instance shares it. It guards notifications and pendingNotifications in
     * handlePush.
     */
    static final Object lock = new Object();
    ListView listView;
    
    NotificationAdapter adapter;
    TextView emptyView;
    
    /**
     * handlePush treats null as not loaded yet.
     */
    List notifications;
    
    /**
     * Newest first, since each push is inserted at index 0.
     */
    final List pendingNotifications = new ArrayList();
    
    /**
     * Finishes this screen after starting MainActivity, so it does not stay behind it.
     */
    void openMain() {
        Intent intent = new Intent( JJGApp.appContext, MainActivity.class );
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags( 603979776 );
        startActivity( intent );
        finish();
    }
    
    /**
     * Picks the target from the first non-empty field, in this order: type, chatId, msgId, hwId,
     * perfClsId, testId, activityId. A non-empty type other than "invitation" opens MainActivity
     * with no extras and skips the other fields. An invitation whose group is not stored locally
     * shows a toast and opens nothing. activityId and unknown pushes only log a warning and still
     * open MainActivity.
     */
    void openNotification( PushNotification notification ) {
        Class target = MainActivity.class;
        Bundle bundle = new Bundle();
        if ( notification.type != null && notification.type.length() > 0 ) {
            if ( notification.type.equals( "invitation" ) ) {
                target = GroupProfileActivity.class;
                Jgroup jgroup = JgroupDao.findByNum( notification.groupNum );
                if ( jgroup == null ) {
                    showToast( R.string.notification_center_toast, 1 );
                    return;
                }
                bundle.putSerializable( "com.brinotro.jjg.parent.Object", jgroup );
            }
        }
        else if ( notification.chatId != null && notification.chatId.length() > 0 ) {
            target = ChatActivity.class;
            bundle.putString( "com.brinotro.jjg.parent.String", notification.chatId );
        }
        else if ( notification.msgId != null && notification.msgId.length() > 0 ) {
            target = JmessageDetailsActivity.class;
            bundle.putString( "com.brinotro.jjg.parent.String", notification.msgId );
            bundle.putBoolean( "com.brinotro.jjg.parent.flag", true );
            bundle.putBoolean( "com.brinotro.jjg.jia.show_message_from", true );
        }
        else if ( notification.hwId != null && notification.hwId.length() > 0 ) {
            target = HomeworkDetailActivity.class;
            bundle.putString( "com.brinotro.jjg.parent.String", notification.hwId );
        }
        else if ( notification.perfClsId != null && notification.perfClsId.length() > 0 ) {
            // No extras are passed; the performance screen loads the first stored class itself.
            target = PerformanceActivity.class;
        }
        else if ( notification.testId != null && notification.testId.length() > 0 ) {
            target = StudentMarkInfoActivity.class;
            bundle.putString( "com.brinotro.jjg.parent.String", notification.testId );
            bundle.putBoolean( "com.brinotro.jjg.parent.flag", false );
        }
        else if ( notification.activityId != null && notification.activityId.length() > 0 ) {
            LogUtil.logWarning( "We don't expect activity in push" );
        }
        else {
            LogUtil.logWarning( "Unknown Push" + notification );
        }
        Intent intent = new Intent( this, target );
        intent.putExtras( bundle );
        startActivity2( intent, true );
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.notification_center_activity );
        
        // Defaults to false when the extra is absent.
        interceptBack = getIntent().getBooleanExtra( "com.brinotro.jjg.parent.notify_foreground", false );
        
        TitleActionBar titleBar = (TitleActionBar) findViewById( R.id.actionBar );
        titleBar.setup( 1,
                null,
                R.drawable.btn_back,
                getString( R.string.notifications ),
                -1,
                null,
                R.drawable.user_info_photo_bg );
        titleBar.setOnZoneClickListener( new NotificationCenterTitleBarListener( this ) );
        
        emptyView = (TextView) findViewById( R.id.notification_center_view );
        listView = (ListView) findViewById( R.id.view );
        
        adapter = new NotificationAdapter( this );
        listView.setAdapter( adapter );
        
        listView.setOnItemClickListener( new NotificationItemClickListener( this ) );
        
        // Refreshes unread counts once on creation, not on each resume.
        UnreadRefreshTask.refresh();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        JJGApp.pause();
        
        // Runs on every resume, so returning to the screen reloads the list. addThread registers
        // the task with the base activity.
        RequestTask requestTask = TaskRunner.run( new NotificationLoadTask(this),
                new NotificationLoadCallback( this ) );
        startTask( R.string.notification_center_text, requestTask, false );
        
        addThread( requestTask );
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        setResult( Activity.RESULT_OK );
        super.onBackPressed();
    }
    
    /**
     * Returns whatever the base handler returns, and calls it while still holding the lock.
     */
    @Override
    protected final boolean handlePush( PushNotification notification ) {
        synchronized ( lock ) {
            if ( null != notifications ) {
                notifications.add( 0, notification );
                adapter.setItems( notifications );
                adapter.notifyDataSetChanged();
            }
            else {
                pendingNotifications.add( 0, notification );
            }
            
            return super.handlePush( notification );
        }
    }
    
}

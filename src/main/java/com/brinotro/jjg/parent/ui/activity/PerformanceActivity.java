/*
 * Shows a class's performance entries in a list, with loadNewer and loadOlder fetching the two
 * time directions. On start it takes the first stored class and loads from time 0. If no class is
 * stored, it runs a task to fetch one instead. Every load goes through loadRange, which interrupts
 * the previous task first. onLoadFinished resets the list indicators, the empty view and the
 * loading flag.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.PerformanceDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.PerformanceAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class PerformanceActivity extends BaseActivity {

	/**
	 * Static, shared by all instances; guards loading in onLoadFinished.
	 */
	static Object lock = new Object();
	
	ClassEntity classEntity; //当前班级
	public String classId; //班级ID
	
	PullToRefreshListView listView;
	PerformanceAdapter adapter;
	TextView emptyView;
	
	boolean loading = false; //是否正在加载中
	/**
	 * Set by loadRange: 1 when an end time is given, 2 when only a begin time is, 3 when neither
	 * is.
	 */
	Integer loadMode = 0; //加载模式
	Boolean flagA = false;
	
	List items = new ArrayList();
	
	Boolean firstLoad = true;
	
	private TitleActionBar titleBar;
	private RequestTask loadTask;
	
	/**
	 * Loads up to end with no begin time, which is mode 1 unless end is -1.
	 */
	void loadNewer( long end ){
		loadRange( end, -1L );
	}
	
	/**
	 * Begins at the createAt time of the last row shown, or of the last stored entry for the class
	 * when the list is empty. With neither, begin is -1 and the load falls to mode 3.
	 */
	void loadOlder(){
		long timeInMillis;
		if ( adapter.getCount() > 0 ) {
			timeInMillis = adapter.getEntity( adapter.getCount() - 1 ).createAt.getTimeInMillis();
		}
		else {
			List list = PerformanceDao.findByClass( classId );
			timeInMillis = list != null && list.size() > 0
					? ((PerformanceEntity) list.get( list.size() - 1 )).createAt.getTimeInMillis() : -1L;
		}
		loadRange( -1L, timeInMillis );
	}
	
	/**
	 * Closes both the refresh and the load-more indicators whatever started the load.
	 */
	void onLoadFinished(){
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if ( adapter.getCount() <= 0 ) {
			emptyView.setVisibility( View.VISIBLE );
		}
		else {
			emptyView.setVisibility( View.GONE );
		}
		synchronized ( lock ) {
			loading = false;
		}
		dismissDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.performance_activity );
		
		subtitle = getString(R.string.labels_nav_performance);
		
		titleBar = (TitleActionBar) findViewById(R.id.actionBar);
		titleBar.setup(3, null, R.drawable.btn_back,
				getResources().getString(R.string.summary_edit), null);
		titleBar.setOnZoneClickListener(new PerformanceTitleBarListener(this));
		
		emptyView = (TextView) findViewById(R.id.performance_view_2);
		adapter = new PerformanceAdapter(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.performance_view);
		classEntity = ClassEntityDao.findFirstClass();
		
		if(classEntity!=null){
			classId = classEntity.id;
			// Shows the progress message with no task attached; onLoadFinished dismisses it.
			postTask(R.string.performance_text, null);
			firstLoad = true;
			// An end of 0 is not -1, so this first load runs in mode 1.
			loadRange(0, -1);
			setupListView();
		}else{
			RequestTask requestTask = TaskRunner.run( new PerformanceLoadTask(this), new PerformanceLoadCallback( this ) );
			addThread( requestTask );
		}
	}
	
	final void setupListView(){
		listView.setLoadMoreEnabled(true);
		listView.setOnRefreshListener(new PerformanceTitleBarActionListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PerformanceItemClickListener(this));
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean handled = true;
		// The menu key acts as back unless interceptBack is set, and is then consumed.
		if( KeyEvent.KEYCODE_MENU == keyCode && !interceptBack) {
			onBackPressed();
		}
		else{
			handled = super.onKeyDown( keyCode, event );
		}
		
		return handled;
	}
	
	private void loadRange( long end, long begin ){
		if ( end != -1 )
			loadMode = 1;
		else if ( begin != -1 )
			loadMode = 2;
		else
			loadMode = 3;
		
		// Only one range load runs at a time: an earlier task that has not been interrupted is
		// interrupted first.
		if ( null != loadTask && !loadTask.isInterrupted() ){
			loadTask.interrupt();
		}
		
		PerformanceDataTask task = new PerformanceDataTask( this, end, begin );
		// The task supplies its own listener as the callback.
		loadTask = TaskRunner.run( task, task.listener );
		addThread( loadTask );
	}
	
	@Override
	protected final boolean handlePush(PushNotification notification) {
		super.handlePush(notification);
		return true;
	}
}

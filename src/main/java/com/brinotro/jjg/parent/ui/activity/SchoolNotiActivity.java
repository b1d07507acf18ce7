/*
 * Lists school notices in a pull-to-refresh list backed by JgroupAdapter. On every resume it shows
 * the progress view, registers a local receiver for the unread refresh-done broadcast, loads
 * notices on a worker thread and asks UnreadRefreshTask to refresh. refreshFromServer fetches home
 * groups from the server with its own callback. The query task, callback and receiver are created
 * once in the constructor and reused on each resume.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.UnreadRefreshTask;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.JgroupAdapter;
import com.brinotro.jjg.parent.ui.widget.CommonProgressBarView;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.LocalBroadcastUtil;

import java.util.Collection;
import java.util.List;

/**
 * 学校通知列表
 * 
 */
public class SchoolNotiActivity extends BaseActivity {

	PullToRefreshListView listView;
	JgroupAdapter adapter;

	CommonProgressBarView progressView;

	List notices;
	private BackgroundTask loadListener;
	private ResultCallback refreshCallback;
	private BroadcastReceiver refreshReceiver;
	static final Object lock = new Object();

	/**
	 * Created once per instance, so onPause unregisters the same receiver object that onResume
	 * registered, and every load reuses one task and callback.
	 */
	public SchoolNotiActivity() {
		loadListener = new SchoolNotiQueryTask(this);
		refreshCallback = new SchoolNotiRefreshCallback(this);
		refreshReceiver = new SchoolNotiRefreshReceiver(this);
	}

	/**
	 * Runs the home-groups request with a null collection on a worker thread and registers the
	 * thread through addThread; results go to SchoolNotiLoadCallback.
	 */
	static void refreshFromServer(SchoolNotiActivity activity) {
		activity.addThread(TaskRunner.run(GroupRequest.homeGroups((Collection) null),
				new SchoolNotiLoadCallback(activity)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_noti_activity);
		TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.o_action_bar);
		titleBar.setup(3,
				null, R.drawable.refresh_ico,
				getString(R.string.school_noti_title), null);
		titleBar.setOnZoneClickListener(new SchoolNotiToolbarListener(this));

		progressView = (CommonProgressBarView) findViewById(R.id.common_pb_view);
		progressView.setVisibility(View.GONE);
		adapter = new JgroupAdapter(this, false);
		listView = (PullToRefreshListView) findViewById(R.id.lst_school_noti);
		listView.setDivider(getResources().getDrawable(
				R.drawable.comm_list_divider));
		listView.setAdapter(adapter);
		// Pull refresh is on and load-more is off, so the list reloads only as a whole.
		listView.setPullRefreshEnabled(true);
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(new SchoolNotiRefreshListener(this));
		listView.setOnItemClickListener(new SchoolNotiItemClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		progressView.show();
		if (refreshReceiver != null) {
			LocalBroadcastUtil.registerLocalReceiver(refreshReceiver,
					new IntentFilter("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done"));
		}
		// The list is reloaded on every resume, not only on creation, and the unread counts are
		// refreshed alongside.
		loadNotices();
		UnreadRefreshTask.refresh();
		progressView.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		progressView.hide();
		if (refreshReceiver != null) {
			// Paired with the registration in onResume under the same null check.
			LocalBroadcastUtil.unregisterLocalReceiver(refreshReceiver);
		}
	}

	final void loadNotices() {
		// Runs the query task with refreshCallback on a worker thread; addThread registers the
		// thread with the base activity.
		RequestTask task = TaskRunner.run(loadListener, refreshCallback);
		addThread(task);
	}

}

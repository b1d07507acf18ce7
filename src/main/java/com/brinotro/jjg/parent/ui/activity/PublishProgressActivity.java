/*
 * Shows the system messages from JmessageDao and, while resumed, receives BackgroundService
 * publish-status broadcasts through PublishProgressReceiver. Progress strings reported through
 * addEntry are collected and handed back to the caller when the screen finishes. The receiver is
 * registered in onResume and unregistered in onPause, where the adapter also saves its progress.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.PublishProgressAdapter;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishProgressActivity extends BaseActivity {
    private static final String TAG = PublishProgressActivity.class
            .getSimpleName();
    private ListView listView;
    PublishProgressAdapter adapter;

    private IntentFilter filter;

    private PublishProgressReceiver receiver;

    private ArrayList<String> entries;

    /**
     * Filter, receiver and entry list are built once per instance, so the same receiver object
     * goes to both registerReceiver and unregisterReceiver.
     */
    public PublishProgressActivity() {
        filter = new IntentFilter(
                BackgroundService.ACTION_PUBLISH_STATUS);
        receiver = new PublishProgressReceiver(this);
        entries = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_progress_activity);

        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.o_action_bar);
        titleBar.setup(3,
                getResources().getString(R.string.str_progress_list),
                0, getString(R.string.btn_back), null);
        titleBar.setOnZoneClickListener(new ProgressBackListener(this));

        listView = (ListView) findViewById(R.id.lst_publish_progress);
        adapter = new PublishProgressAdapter(this);
        listView.setAdapter(adapter);
        listView.setClickable(false);

        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        adapter.saveProgress();
    }
    
    @Override
    public void finish() {
    	// When at least one entry was collected, the caller gets RESULT_OK with the list under the
    	// String extra; an empty list gives RESULT_CANCELED with no data.
    	if (entries != null && entries.size() > 0) {
    		Intent intent = new Intent();
    		intent.putStringArrayListExtra("com.brinotro.jjg.parent.String", entries);
    		setResult(RESULT_OK, intent);
    	} else {
    		setResult(RESULT_CANCELED);
    	}
    	super.finish();
    	// Applied right after super.finish so the slide transition replaces the default exit
    	// animation.
    	overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    final void refreshList() {
        List messages = JmessageDao.findSystemMessages();

        // A null or empty result hides the list instead of showing it empty, and the adapter is
        // updated only when there are messages.
        if (messages != null && messages.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each entry joins combinId and the progress text through MessageUtil.buildCombinIdWithSuffix;
     * repeated entries are kept.
     */
    public final void addEntry(String progress, long combinId) {
    	entries.add(MessageUtil.buildCombinIdWithSuffix(combinId, progress));
    }
}

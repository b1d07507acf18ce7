package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.TimelineSteps.advance;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.openTimeline;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.signIn;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.waitFor;
import static org.junit.Assert.assertEquals;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import android.widget.HeaderViewListAdapter;

import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;
import com.brinotro.jjg.parent.util.MessageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

/**
 * T1–T14: the timeline and publishing jobs, signed in as 刘敏 (100002), member of 亲子阅读群 500003
 * (31 messages: her own m1002 with 12 comments, and 30 check-ins m2001… an hour apart, older).
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.start();
		signIn("100002", "liumin2024");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static java.util.List items(GroupTimelineActivity t) {
		return ((MessageListAdapter) ((HeaderViewListAdapter) t.listView.getAdapter()).getWrappedAdapter()).items;
	}

	private static String shownId(GroupTimelineActivity t, int i) {
		return MessageUtil.extractIdSuffix(((MessageStoreItem) items(t).get(i)).combinId);
	}

	@Test
	public void t1TimelineRefreshOlderPush() throws Exception {
		GroupTimelineActivity t = openTimeline("500003");
		advance(2100);
		waitFor(() -> items(t).size() >= 25);
		assertEquals(25, items(t).size());
		assertEquals("m1002", shownId(t, 0));
		assertEquals("m2024", shownId(t, 24));
	}
}

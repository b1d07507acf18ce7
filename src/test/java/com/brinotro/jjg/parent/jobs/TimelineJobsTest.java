package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.TimelineSteps.advance;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.callAs;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.deliverLastPush;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.openTimeline;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.signIn;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.waitFor;
import static com.brinotro.jjg.parent.jobs.TimelineSteps.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Visitor;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.ui.activity.ActivityActivity;
import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;
import com.brinotro.jjg.parent.ui.activity.SchoolNotiActivity;
import com.brinotro.jjg.parent.ui.activity.VisitorActivity;
import com.brinotro.jjg.parent.ui.adapter.CommentAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
		// the tests hand pushes to the app themselves: no poll thread delivers them a second time
		com.brinotro.kpush.KPushManager.getInstance().stop();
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

	/** T1: the newest 25 two seconds after opening, the older 6 on a pull-up, a reload on a push for the group. */
	@Test
	public void t1TimelineRefreshOlderPush() throws Exception {
		GroupTimelineActivity t = openTimeline("500003");
		advance(2100);
		waitFor(() -> items(t).size() >= 25);
		assertEquals(25, items(t).size());
		assertEquals("m1002", shownId(t, 0));
		assertEquals("m2024", shownId(t, 24));

		t.loadMoreMessages(); // what the pull-up at the list's end calls
		waitFor(() -> items(t).size() == 31);
		assertEquals("m2030", shownId(t, 30));

		String id = callAs(server, "100003", "POST", "s/group/500003/msg", "type", "2", "txt", "周五见",
				"attachments", "[{\"oid\":\"chat-photo-1\"}]").getJSONObject("data").getJSONObject("msg").getString("id");
		deliverLastPush(server, "100002");
		waitFor(() -> id.equals(shownId(t, 0)));
		assertEquals(id, shownId(t, 0));
		assertEquals("周五见", JmessageDao.findById(id).text);
		// the screen lays the rows out: the photo row shows its picture
		ListView list = t.listView;
		android.util.DisplayMetrics screen = t.getResources().getDisplayMetrics();
		list.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		View photo = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.liked);
		assertTrue(photo.isShown());
		assertTrue(photo.getHeight() > 0);
	}

	/**
	 * The details of a message of a group whose timeline was loaded, as the notification centre
	 * opens them for a push about it (input allowed).
	 */
	private JmessageDetailsActivity openDetails(String group, String id) throws Exception {
		GroupRequest.listGroups().execute(null); // what the groups page stores
		new GroupMessageRequest(0, 0, group).execute(null); // what the timeline's refresh stores
		Intent i = new Intent(JJGApp.appContext, JmessageDetailsActivity.class);
		i.putExtra("com.brinotro.jjg.parent.String", id);
		i.putExtra("com.brinotro.jjg.parent.flag", true);
		i.putExtra("com.brinotro.jjg.jia.show_message_from", true);
		JmessageDetailsActivity d = Robolectric.buildActivity(JmessageDetailsActivity.class, i).setup().get();
		waitFor(() -> comments(d) != null && comments(d).getCount() > 0);
		return d;
	}

	private static CommentAdapter comments(JmessageDetailsActivity d) {
		ListView list = (ListView) d.findViewById(R.id.message_comments);
		return list.getAdapter() == null ? null
				: (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> shownComments(JmessageDetailsActivity d) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < comments(d).getCount(); i++) {
			Comment c = (Comment) comments(d).getItem(i);
			out.add(c.userId == null ? "more" : c.text.startsWith("读后感") ? c.text.replaceAll("^读后感(\\d+).*", "$1") : "msg");
		}
		return out;
	}

	/** T1: a group closed meanwhile answers 404: the timeline leaves and the local copy goes. */
	@Test
	public void t1ClosedGroupLeavesTheTimeline() throws Exception {
		GroupTimelineActivity t = openTimeline("500003");
		synchronized (server.state()) {
			JSONArray groups = server.state().list("groups");
			for (int i = 0; i < groups.length(); i++) {
				if ("500003".equals(groups.getJSONObject(i).optString("num"))) {
					groups.getJSONObject(i).put("closed", true);
				}
			}
		}
		advance(2100);
		waitFor(t::isFinishing);
		assertTrue(t.isFinishing());
		assertNull(JgroupDao.findByNum("500003"));
	}

	/** T2: a message not stored yet (as a push's, before its timeline loaded) is fetched and shown. */
	@Test
	public void t2DetailsOfAMessageNotStoredYet() throws Exception {
		GroupRequest.listGroups().execute(null); // what the groups page stores
		assertNull(JmessageDao.findById("m1002"));
		Intent i = new Intent(JJGApp.appContext, JmessageDetailsActivity.class);
		i.putExtra("com.brinotro.jjg.parent.String", "m1002");
		i.putExtra("com.brinotro.jjg.parent.flag", true);
		i.putExtra("com.brinotro.jjg.jia.show_message_from", true);
		JmessageDetailsActivity d = Robolectric.buildActivity(JmessageDetailsActivity.class, i).setup().get();
		waitFor(() -> comments(d) != null && comments(d).getCount() > 0);
		assertFalse(d.isFinishing());
		assertEquals("msg", shownComments(d).get(0));
	}

	/** T2: the emotion menu of the details' footer; the second emotion is stored for 刘敏 and shown. */
	@Test
	public void t2EmotionOnAMessage() throws Exception {
		JmessageDetailsActivity d = openDetails("500003", "m2001");
		d.findViewById(R.id.vv_footer_bar).performClick();
		advance(150);
		assertTrue(d.findViewById(R.id.expand_menu).isShown());
		d.findViewById(R.id.expand_menu_item_2).performClick();
		waitFor(() -> JmessageDao.findById("m2001").emotions != null && !JmessageDao.findById("m2001").emotions.isEmpty());
		synchronized (server.state()) {
			assertEquals("[{\"emotion\":1,\"user\":\"100002\"}]", message(server, "m2001").getJSONArray("emotions").toString());
		}
		Jmessage.Emotion mine = (Jmessage.Emotion) JmessageDao.findById("m2001").emotions.get(0);
		assertEquals("100002:1", mine.userId + ":" + mine.emotion);
	}

	/**
	 * T3: the sender, the visitors and the first comment, a "more" row, then the newest nine; the
	 * "more" row brings the two missing ones in between. The message is from 2024, over a year ago,
	 * so the title gives its date with the year.
	 */
	@Test
	public void t3DetailsCommentsMore() throws Exception {
		JmessageDetailsActivity d = openDetails("500003", "m1002");
		waitFor(() -> comments(d).getCount() == 12);
		assertEquals("2024-09-10", ((TextView) ((ViewGroup) d.findViewById(R.id.title_bar)).getChildAt(2)).getText().toString());
		assertEquals(List.of("msg", "1", "more", "4", "5", "6", "7", "8", "9", "10", "11", "12"), shownComments(d));
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.avatar_row_container)).getChildCount()); // 2 visitors and her
		ListView list = (ListView) d.findViewById(R.id.message_comments);
		comments(d).getView(2, null, list).performClick();
		waitFor(() -> comments(d).getCount() == 13);
		assertEquals(List.of("msg", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), shownComments(d));
	}

	/** T4: two typed comments, then a held voice recording of 3 s; all reach the server and the list. */
	@Test
	public void t4CommentTextAndVoice() throws Exception {
		JmessageDetailsActivity d = openDetails("500003", "m2002");
		((EditText) d.findViewById(R.id.ed_word)).setText("一起加油");
		d.findViewById(R.id.bt_send_contribution).performClick();
		waitFor(() -> comments(d).getCount() == 2); // the message's text, then the comment
		assertEquals("一起加油", ((Comment) comments(d).getItem(1)).text);
		((EditText) d.findViewById(R.id.ed_word)).setText("周六见");
		d.findViewById(R.id.bt_send_contribution).performClick();
		waitFor(() -> comments(d).getCount() == 3);
		assertEquals("周六见", ((Comment) comments(d).getItem(2)).text);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.findViewById(R.id.bt_switch_input).performClick();
		View record = d.findViewById(R.id.record_button);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		File voice = new File((String) ReflectionHelpers.getField(d, "recordPath")); // the recorder's output
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), amr(3)); // what the microphone records
		advance(3100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 3100, MotionEvent.ACTION_UP, 0, 0, 0));
		d.findViewById(R.id.b_play).performClick();
		waitFor(() -> comments(d).getCount() == 4);
		Comment said = (Comment) comments(d).getItem(3);
		assertEquals(1, said.type);
		assertEquals(3, said.len);
		assertArrayEquals(amr(3), download(said.text));
	}

	private static byte[] amr(int seconds) {
		byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		byte[] out = Arrays.copyOf(head, head.length + seconds * 50 * 32);
		for (int i = head.length; i < out.length; i += 32) {
			out[i] = 0x3C;
		}
		return out;
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * T5: 刘敏 is the sender of m1002 but no group admin, so a long press on another's comment
	 * offers copying only; in 周末足球群, which she owns, it offers delete (and copy).
	 */
	@Test
	public void t5DeleteOrCopyAComment() throws Exception {
		JmessageDetailsActivity d = openDetails("500003", "m1002");
		waitFor(() -> comments(d).getCount() == 12);
		ListView list = (ListView) d.findViewById(R.id.message_comments);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4); // comment 4, by 100003
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length); // copy
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ClipboardManager cm = (ClipboardManager) JJGApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("读后感4：很喜欢这本书。", cm.getText().toString());

		String id = callAs(server, "100003", "POST", "s/group/500002/msg", "type", "1", "txt", "周六八点球场见")
				.getJSONObject("data").getJSONObject("msg").getString("id");
		callAs(server, "100004", "POST", "s/msg/" + id + "/comment", "txt", "我带球");
		JmessageDetailsActivity owner = openDetails("500002", id);
		ListView rows = (ListView) owner.findViewById(R.id.message_comments);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2); // 我带球, after the message
		CharSequence[] menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(2, menu.length); // delete, copy
		assertEquals(owner.getString(R.string.delete), menu[0].toString());
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> comments(owner).getCount() == 1);
		synchronized (server.state()) {
			assertFalse(server.state().list("comments").toString().contains("我带球"));
		}
	}

	/** T6: the visitors of m1002 with the emotion each gave. */
	@Test
	public void t6Visitors() throws Exception {
		JmessageDetailsActivity d = openDetails("500003", "m1002");
		Intent i = new Intent(d, VisitorActivity.class); // what the visitor row's overflow cell sends
		i.putExtra("com.brinotro.jjg.parent.String", "m1002");
		VisitorActivity v = Robolectric.buildActivity(VisitorActivity.class, i).setup().get();
		waitFor(() -> EntityDao.listAll(Visitor.class).size() == 2);
		List<String> shown = new ArrayList<String>();
		for (Visitor x : EntityDao.listAll(Visitor.class)) {
			shown.add(x.userNum + ":" + x.emotion);
		}
		assertEquals(List.of("100003:1", "100001:-1"), shown);
	}

	/** T13: the feed lists a comment, an emotion and a homework appraisal; a comment opens its message. */
	@Test
	public void t13ActivityFeed() throws Exception {
		ActivityActivity feed = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.remind_list);
		waitFor(() -> EntityDao.listAll(ActivityEntity.class).size() == 3);
		waitFor(() -> list.getAdapter().getCount() >= 3);
		List<String> shown = new ArrayList<String>();
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object o = list.getItemAtPosition(p);
			if (o instanceof ActivityEntity) {
				shown.add(((ActivityEntity) o).type + ":" + ((ActivityEntity) o).extUniqueId);
			}
		}
		assertEquals(List.of("6:hw2001", "1:m1002", "5:m1002"), shown);
		int row = list.getHeaderViewsCount() + 1;
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		Intent details = shadowOf(feed).getNextStartedActivity();
		assertEquals(JmessageDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("m1002", details.getStringExtra("com.brinotro.jjg.parent.String"));
		assertTrue(details.getBooleanExtra("com.brinotro.jjg.parent.flag", false));
		assertEquals("这周我们一起读《小王子》，周五交流读后感。", JmessageDao.findById("m1002").text);
	}

	/** T14: the school notices list the class group; a tap opens its timeline. */
	@Test
	public void t14SchoolNotices() throws Exception {
		GroupRequest.listGroups().execute(null); // what the groups page stores
		SchoolNotiActivity noti = Robolectric.buildActivity(SchoolNotiActivity.class).setup().get();
		ListView list = (ListView) noti.findViewById(R.id.lst_school_noti);
		int hc = list.getHeaderViewsCount();
		waitFor(() -> list.getAdapter().getCount() > hc + 0 && list.getItemAtPosition(hc) instanceof Jgroup);
		assertEquals("500001", ((Jgroup) list.getItemAtPosition(hc)).num);
		list.performItemClick(null, hc, list.getItemIdAtPosition(hc));
		Intent next = shadowOf(noti).getNextStartedActivity();
		assertEquals(GroupTimelineActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("500001", ((Jgroup) next.getSerializableExtra("com.brinotro.jjg.parent.Object")).num);
	}
}

/*
 * Drives the main screen from the launcher through sign-in using MainSteps, then compares what its
 * pages, menus and badges show with counts worked out from the server's records. Each test stops
 * any leftover push polling and starts a fresh server. At the end it leaves the front screen,
 * stops polling and stops the server, in that order. Helpers read the server state under its lock.
 * Taps are checked through the intents they start: drain clears the queue of started screens, then
 * next() and opens() read each tap's screen.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.adapter.AddressBookItem;
import com.brinotro.jjg.parent.ui.adapter.JgroupAdapter;
import com.brinotro.jjg.parent.ui.fragment.HorizonFragmentAdapter;
import com.brinotro.jjg.parent.ui.widget.CustomScrollView;
import com.brinotro.kpush.KPushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ApiServer;

/** Main screen jobs M1-M4: the three pages, the menus with their badges, the hand guides. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	/**
	 * Prefix for the app's extra keys and class names; A adds the activity package.
	 */
	static final String P = "com.brinotro.jjg.parent.";
	static final String A = P + "ui.activity.";
	ApiServer server;

	@Before
	public void start() {
		// Stopped before the server starts, so no polling runs against a server that is not there.
		KPushManager.getInstance().stop(); // a poll thread an earlier test left
		server = Host.start();
	}

	@After
	public void stop() {
		leave(); // its receivers go, so late answers of this test reach no screen of the next
		KPushManager.getInstance().stop();
		server.stop();
	}

	// ---- helpers ----

	/** Entries of the user's chats written by others: all unread while the user has read none. */
	int othersEntries(String num) {
		// Counts while holding the state object's monitor, so the records are read as one snapshot
		// with respect to other code locking that object.
		synchronized (server.state()) {
			int n = 0;
			for (JSONObject e : objects("chatEntries")) {
				// An entry counts when someone other than num wrote it in a chat whose members
				// include num.
				if (!e.optString("user").equals(num) && isMember(chat(e.optString("chat")), num)) {
					n++;
				}
			}
			return n;
		}
	}

	/** Others' messages in the user's groups: the school-notice groups (types 1, 4, 30) or the others. */
	int othersMessages(String num, boolean notices) {
		synchronized (server.state()) {
			int n = 0;
			for (JSONObject g : objects("groups")) {
				// Types 1, 4 and 30 mark school-notice groups. notices picks which side is
				// counted.
				boolean notice = Arrays.asList(1, 4, 30).contains(g.optInt("type"));
				if (notice != notices || !isMember(g, num)) {
					continue;
				}
				for (JSONObject m : objects("messages")) {
					// Example: num belongs to a type-4 group holding 3 messages, 1 of them its
					// own. With notices true this adds 2; with notices false it adds nothing.
					n += m.optString("group").equals(g.optString("num")) && !m.optString("user").equals(num) ? 1 : 0;
				}
			}
			return n;
		}
	}

	List<JSONObject> objects(String collection) {
		List<JSONObject> out = new ArrayList<>();
		// Copies the collection's entries into a list so callers can loop over them.
		for (int i = 0; i < server.state().list(collection).length(); i++) {
			out.add(server.state().list(collection).optJSONObject(i));
		}
		return out;
	}

	JSONObject chat(String id) {
		for (JSONObject c : objects("chats")) {
			if (c.optString("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	static boolean isMember(JSONObject record, String num) {
		// The quotes keep a number from matching inside a longer number.
		return record.optJSONArray("members").toString().contains("\"" + num + "\"");
	}

	static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.viewPager);
	}

	static View page(MainActivity main, int index) {
		// The fragment's root view is where the page's own views are looked up.
		return ((HorizonFragmentAdapter) pager(main).getAdapter()).getFragment(index).getView();
	}

	static String text(View root, int id) {
		TextView t = (TextView) root.findViewById(id);
		// Returns null when the view is not visible, so callers can assert that a badge is hidden
		// or wait until it appears.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** The chat ids the sessions page lists, top first. */
	static List<String> sessions(ListView list) {
		List<String> ids = new ArrayList<>();
		// Only AddressBookItem entries count; other adapter items are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AddressBookItem) {
				ids.add(((AddressBookItem) item).entryId);
			}
		}
		return ids;
	}

	/** The screen a tap on grid entry `position` opens. */
	static String opens(GridView grid, int position) {
		// The position is also passed as the id. next() waits for the intent the tap starts.
		grid.performItemClick(null, position, position);
		return screen(next());
	}

	// ---- jobs ----

	/** M1: profile and file server fetched, the school menu shows the server's unread count, and both menus open their screens. */
	@Test
	public void m1MainScreenMenusAndBadges() {
		MainActivity main = (MainActivity) signInToMain("100002", "liumin2024");
		// Both values arrive through background work after sign-in, so the test waits for both.
		waitFor(() -> JJGApp.getFileServerHost() != null && DictionaryDao.getUnreadBulletin() > 0);
		assertEquals(server.fileServerHost(), JJGApp.getFileServerHost());
		assertEquals("刘敏", ProfileDao.getCurrentProfile().name);
		assertEquals(othersEntries("100002"), DictionaryDao.getUnreadChats());
		// a swipe down shows the school menu, with the unread school notices on the bulletin entry
		((CustomScrollView) main.findViewById(R.id.scroll_main)).snapToTop();
		GridView school = (GridView) main.findViewById(R.id.grid_first);
		// Row 4's badge shows the count of others' notice messages; row 0 shows no badge.
		assertEquals(String.valueOf(othersMessages("100002", true)), text(row(school, 4), 2131231253));
		assertNull(text(row(school, 0), 2131231253));
		// the tiles are labelled as the screens they open
		assertEquals(Arrays.asList(main.getString(R.string.title_homework_list), main.getString(R.string.summary_edit),
				main.getString(R.string.school_noti_title)), Arrays.asList(text(row(school, 0), 2131231254),
				text(row(school, 2), 2131231254), text(row(school, 4), 2131231254)));
		assertEquals(3, pager(main).getAdapter().getCount());
		// Three pages, opening on the centre one.
		assertEquals(1, pager(main).getCurrentItem());
		// Clears the starts left over from sign-in, so each opens() call reads the screen of its
		// own tap.
		drain();
		assertEquals(Arrays.asList(A + "HomeworkListActivity", A + "StudentExamListActivity", A + "PerformanceActivity",
				A + "CourseActivity", A + "SchoolNotiActivity"),
				Arrays.asList(opens(school, 0), opens(school, 1), opens(school, 2), opens(school, 3), opens(school, 4)));
		GridView menu = (GridView) main.findViewById(R.id.grid_second);
		assertEquals(Arrays.asList(main.getString(R.string.activity_subtitle), main.getString(R.string.reading_page_title),
				main.getString(R.string.btn_back), main.getString(R.string.setting_text_7)),
				Arrays.asList(text(row(menu, 0), 2131231254), text(row(menu, 1), 2131231254),
						text(row(menu, 2), 2131231254), text(row(menu, 3), 2131231254)));
		assertEquals(Arrays.asList(A + "ActivityActivity", A + "ReadingWebViewActivity", A + "PublishProgressActivity",
				A + "SettingActivity"), Arrays.asList(opens(menu, 0), opens(menu, 1), opens(menu, 2), opens(menu, 3)));
		// Entry 4 opens a chat with the team user id and the team flag.
		menu.performItemClick(null, 4, 4);
		Intent team = next();
		assertEquals(A + "ChatActivity", screen(team));
		assertEquals(AccountDao.getTeamUserId(), team.getStringExtra(P + "String"));
		assertTrue(team.getBooleanExtra("com.brinotro.jjg.jia.jjgteam", false));
		menu.performItemClick(null, 5, 5);
		// Entry 5 opens a dialog instead of a screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** M2: the sessions page lists the server's chats newest first; search, open, new chat and delete. */
	@Test
	public void m2ChatSessionsPage() {
		MainActivity main = (MainActivity) signInToMain("100002", "liumin2024");
		pager(main).setCurrentItem(0);
		View page = page(main, 0);
		ListView list = (ListView) page.findViewById(R.id.list);
		waitFor(() -> sessions(list).size() == 2);
		// Newest first: ch1002 comes before ch1001.
		assertEquals(Arrays.asList("ch1002", "ch1001"), sessions(list));
		((EditText) page.findViewById(R.id.normalEdit)).setText("王丽");
		// The filter text narrows the list to the matching chat.
		assertEquals(Arrays.asList("ch1001"), sessions(list));
		drain();
		// The first row after the headers is the first chat.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent chat = next();
		assertEquals(A + "ChatActivity", screen(chat));
		assertEquals("ch1001", chat.getStringExtra(P + "String"));
		assertFalse(chat.getBooleanExtra(P + "flag", true));
		// This button opens the contact picker with flag 1.
		page.findViewById(R.id.scrollToTopBtn).performClick();
		Intent pick = next();
		assertEquals(A + "ContactSelectActivity", screen(pick));
		assertEquals(1, pick.getIntExtra(P + "flag", 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		// The first item of the long-press menu removes the session.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) page.findViewById(R.id.normalEdit)).setText("");
		waitFor(() -> sessions(list).size() == 1);
		assertEquals(Arrays.asList("ch1002"), sessions(list));
		synchronized (server.state()) {
			// On the server the chat stays, with 100002 added to its hidden list.
			assertTrue(chat("ch1001").optJSONArray("hidden").toString().contains("100002"));
		}
	}

	/** M3: the centre page shows school and class and the unread chats; its icons move to the other pages and the menu. */
	@Test
	public void m3CentrePage() {
		MainActivity main = (MainActivity) signInToMain("100002", "liumin2024");
		View page = page(main, 1);
		waitFor(() -> text(page, R.id.name) != null);
		// School and class are joined by a newline.
		assertEquals("杭州市实验小学\n三年级二班", text(page, R.id.classname));
		assertEquals(String.valueOf(othersEntries("100002")), text(page, R.id.name));
		waitFor(() -> text(page, R.id.unread) != null);
		assertEquals(String.valueOf(othersMessages("100002", false)), text(page, R.id.unread));
		// Each icon moves the pager, so the test moves back to the centre page before the next
		// tap.
		page.findViewById(R.id.classSession).performClick();
		assertEquals(0, pager(main).getCurrentItem());
		pager(main).setCurrentItem(1);
		page.findViewById(R.id.noticeSession).performClick();
		assertEquals(2, pager(main).getCurrentItem());
		pager(main).setCurrentItem(1);
		page.findViewById(R.id.settings).performClick();
		// The settings icon leaves the scroll view in state 2.
		assertEquals(2, ((CustomScrollView) main.findViewById(R.id.scroll_main)).getState());
	}

	/** M4: the groups page lists the parent's own groups from the server; a row opens its timeline. */
	@Test
	public void m4GroupsPage() {
		MainActivity main = (MainActivity) signInToMain("100002", "liumin2024");
		pager(main).setCurrentItem(2);
		View page = page(main, 2);
		ListView list = (ListView) page.findViewById(R.id.list);
		// Waits for the two groups to load from the server.
		waitFor(() -> list.getAdapter().getCount() == 2);
		JgroupAdapter groups = (JgroupAdapter) list.getAdapter();
		assertEquals(Arrays.asList("500002", "500003"),
				Arrays.asList(groups.getGroupNumber(0), groups.getGroupNumber(1)));
		drain();
		// Headers come first, so headers plus 1 is the second group row, 500003.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent timeline = next();
		assertEquals(A + "GroupTimelineActivity", screen(timeline));
		assertEquals("500003", ((Jgroup) timeline.getSerializableExtra(P + "Object")).num);
		// The selector opens the full group list.
		page.findViewById(R.id.group_selector).performClick();
		assertEquals(A + "GroupListActivity", screen(next()));
	}

	// ---- rules ----

	/**
	 * First use (100001's first sign-in): the welcome popup, then the hand guide of the centre page; a
	 * swipe on it moves to the chats page and its guide, whose tap opens the contact picker. Shown once.
	 */
	@Test
	public void handGuidesShowOnceOnFirstUse() {
		MainActivity main = (MainActivity) signInToMain("100001", "123456");
		View popup = main.findViewById(R.id.guide_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.findViewById(R.id.cancel_button).performClick();
		View guide = main.findViewById(R.id.guide_handguide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Dragging from x=100 to x=300 moves the pager from page 1 to page 0.
		swipe(guide, 100, 300); // to the right: the page on the left
		assertEquals(0, pager(main).getCurrentItem());
		assertTrue(DictionaryDao.isMainGuideShown());
		// The guide stays visible, now showing the chats page's guide.
		assertEquals(View.VISIBLE, guide.getVisibility());
		drain();
		tap(guide);
		assertEquals(A + "ContactSelectActivity", screen(next()));
		assertTrue(DictionaryDao.isChatGuideShown());
		// Opening the main screen again pauses and stops the first one.
		MainActivity again = open(new Intent(JJGApp.appContext, MainActivity.class));
		// The condition never holds, so waitFor waits as long as it allows, letting pending work
		// run before the checks.
		waitFor(() -> false);
		assertEquals(View.GONE, again.findViewById(R.id.guide_popup).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.guide_handguide).getVisibility());
	}

	static void swipe(View v, int fromX, int toX) {
		long t = android.os.SystemClock.uptimeMillis();
		// The down and up events are 100 ms apart, with y moving from 400 to 410, so the gesture
		// is mostly horizontal.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 400, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, 410, 0));
	}

	/** A tap inside the guided area (the guide's target). */
	static void tap(View guide) {
		View plus = guide.getRootView().findViewById(R.id.chat_selector);
		// The centre of chat_selector, from its left and top within its parent, used as the tap
		// point on the guide.
		int x = plus.getLeft() + plus.getWidth() / 2;
		int y = plus.getTop() + plus.getHeight() / 2;
		long t = android.os.SystemClock.uptimeMillis();
		guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}
}

/*
 * Drives the parent app's school screens end to end under Robolectric, against a local API server
 * that is started fresh for every test. Each test signs in, opens a screen from the main menu grid
 * or from an intent, and waits for the asynchronous loads by polling while idling the main looper.
 * It then checks what the adapters and views show against records read from the server's shared
 * State. To simulate new publications, tests add records to that State under its lock, then pull
 * to refresh or scroll to the load-more footer. Expected values are built from the seeded records,
 * newest first, so the assertions follow the seed data.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinotro.chart.model.LineChartData;
import com.brinotro.chart.model.PieChartData;
import com.brinotro.jjg.parent.ui.activity.ChartLineActivity;
import com.brinotro.jjg.parent.ui.activity.ChartPieActivity;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.activity.CourseActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkDetailActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkSearchActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkSearchResultActivity;
import com.brinotro.jjg.parent.ui.activity.PerformanceActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;
import com.brinotro.jjg.parent.ui.activity.SearchExamActivity;
import com.brinotro.jjg.parent.ui.activity.StudentExamListActivity;
import com.brinotro.jjg.parent.ui.activity.StudentMarkInfoActivity;
import com.brinotro.jjg.parent.ui.adapter.PerformanceAdapter;
import com.brinotro.jjg.parent.ui.widget.gallery.UrlTouchImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Json;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.request.TestRequest;
import com.brinotro.jjg.parent.ui.activity.HomeworkListActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.adapter.HomeworkAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ApiServer;
import standin.server.State;

/** The school jobs S1–S10, from MainActivity's school menu grid, signed in as 100002 (child 300002). */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
	/**
	 * Set by signIn before every test and stopped by stop after it, so no test sees another test's
	 * changes to the server state.
	 */
	ApiServer server;

	/**
	 * Runs before each test: the server must be up before the sign-in and profile requests are
	 * issued, and both requests finish before any screen is built.
	 */
	@Before
	public void signIn() {
		server = Host.start();
		// Reports external storage as mounted, so code that checks Environment's storage state
		// before saving downloads finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		SignRequest.signIn("100002", "liumin2024").execute(null);
		ProfileRequest.fetch().execute(null);
	}

	@After
	public void stop() {
		// Stops the server after each test so the next test's Host.start begins from its own
		// state.
		server.stop();
	}

	// ---- helpers ----

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 900 times with 20 ms sleeps, about 18 seconds in all. The sleep gives
		// background threads time to work, and idling the main looper runs the callbacks they
		// posted. The condition is checked before each round, so a condition that is already true
		// costs nothing.
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checks the condition once more after the loop, so a condition that never came true fails
		// with "timed out" rather than passing silently.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Clicks the school menu tile (0 homework, 1 score, 2 performance, 3 timetable) and opens its screen. */
	static <T extends Activity> T openFromMenu(int tile, Class<T> screen) {
		// Builds a new MainActivity on every call; setup takes it through create, start and
		// resume, so the grid is inflated and has its adapter.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_first);
		// Builds the tile's view from the grid's own adapter and clicks it, passing the tile as
		// both position and id, which is what the grid's item-click listener receives.
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		return follow(main, screen);
	}

	/** The screen the activity started next, opened with that intent. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// after another click returns the activity started after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Calls visible() as well as setup() so the new screen is attached and laid out before the
		// test reads its views.
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		// When a list has header or footer views, its adapter is wrapped in a
		// HeaderViewListAdapter. Unwrapping returns the app's own adapter, whose counts and
		// positions leave out those extra rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The title bar's title (its zones: left, right, middle). */
	static String title(Activity a, int bar) {
		return ((TextView) ((ViewGroup) a.findViewById(bar)).getChildAt(2)).getText().toString();
	}

	String childName() {
		// Reads the name of user 300002 from the server's state, so a title is checked against
		// whatever name that user was given in the seed data.
		return server.state().users.get("300002").optString("name");
	}

	/** Scrolls the list to its load-more footer. */
	static void scrollToEnd(PullToRefreshListView list) {
		// Reports first visible 0 with the visible count equal to the total, which makes the last
		// row count as shown and fires the footer's load-more. For example, 25 rows give
		// onScroll(list, 0, 25, 25).
		list.onScroll(list, 0, list.getCount(), list.getCount());
	}

	/** The seeded records of a collection, e.g. "homework", newest first as the server lists them. */
	List<JSONObject> records(String name, String classId) {
		State st = server.state();
		// Holds the State lock while reading the collection, because the server's threads change
		// the same lists as they handle requests.
		synchronized (st) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			JSONArray all = st.list(name);
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.optJSONObject(i);
				// A record matches when the quoted class id appears anywhere in its JSON text, in
				// any field, and it is not marked withdrawn.
				if (o.toString().contains("\"" + classId + "\"") && !o.optBoolean("withdrawn")) {
					out.add(o);
				}
			}
			// Sorts by createAt, newest first. A record without createAt is read as 0, so it ends
			// up last.
			out.sort((a, b) -> Long.compare(b.optLong("createAt"), a.optLong("createAt")));
			return out;
		}
	}

	// ---- S1 homework list ----

	@Test
	public void s1HomeworkListRefreshesLoadsMoreAndClearsTheBadge() throws Exception {
		// Sets the unread badge to a non-zero count before opening the list, so the later check
		// that it reads 0 shows the screen cleared it.
		DictionaryDao.setUnreadHomework(3);
		HomeworkListActivity screen = openFromMenu(0, HomeworkListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.homework_list_view);
		HomeworkAdapter adapter = (HomeworkAdapter) inner(list);
		// The first page of homework holds 25 rows.
		waitFor(() -> adapter.getCount() == 25);
		List<JSONObject> seeded = records("homework", "c1");
		assertEquals(seeded.get(0).optString("id"), adapter.getHomework(0).id);
		assertEquals(seeded.get(3).optString("text"), text(adapter.getView(3, null, list), R.id.item_text));
		assertEquals(0, DictionaryDao.getUnreadHomework());

		// a teacher publishes a new homework; pulling down shows it on top
		State st = server.state();
		synchronized (st) {
			// Copies a seeded record through its JSON text so the copy can be edited without
			// changing the original. The copy gets a new id and text, and createAt and publishDate
			// set to now, so it sorts ahead of every seeded record.
			JSONObject hw = new JSONObject(seeded.get(5).toString());
			hw.put("id", "hw9001").put("text", "新作业：口算20题").put("createAt", st.now()).put("publishDate", st.now());
			st.list("homework").put(hw);
		}
		list.refresh();
		// After the refresh the list holds 26 rows: the 25 of the first page plus the new record,
		// which is now on top.
		waitFor(() -> adapter.getCount() == 26);
		assertEquals("hw9001", adapter.getHomework(0).id);

		// load more: the rest of the seeded ones, then no more
		scrollToEnd(list);
		// Load-more brings in the remaining seeded records, so the total is every seeded record
		// plus the one added above.
		waitFor(() -> adapter.getCount() == seeded.size() + 1);
		Homework last = adapter.getHomework(adapter.getCount() - 1);
		assertEquals(seeded.get(seeded.size() - 1).optString("id"), last.id);
		// Once the last page has arrived the footer turns load-more off.
		assertTrue(!list.isLoadMoreEnabled());
	}

	// ---- S2 homework detail ----

	@Test
	public void s2DetailShowsTheChildsRowPlaysTheVoiceOpensTheAttachmentAndTheClassChat() throws Exception {
		// Every media source reports a 3000 ms duration and no preparation delay, so the voice
		// attachment plays as a three-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		HomeworkListActivity listScreen = openFromMenu(0, HomeworkListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) listScreen.findViewById(R.id.homework_list_view);
		HomeworkAdapter adapter = (HomeworkAdapter) inner(list);
		waitFor(() -> adapter.getCount() == 25);

		// the voice homework (hw2001): downloaded, played, paused
		list.performItemClick(null, 1, 1);
		HomeworkDetailActivity voice = follow(listScreen, HomeworkDetailActivity.class);
		// The screen shows a progress dialog while it loads. Waiting until there is none, or until
		// it is dismissed, means the voice file is ready.
		waitFor(() -> voice.getProgressDialog() == null || !voice.getProgressDialog().isShowing());
		voice.findViewById(R.id.voice_content).performClick();
		// The player is read by reflection from the activity's "player" field, which is null until
		// the first click has started playback.
		waitFor(() -> ReflectionHelpers.getField(voice, "player") != null);
		MediaPlayer player = ReflectionHelpers.getField(voice, "player");
		assertTrue(player.isPlaying());
		String left = text(voice.getWindow().getDecorView(), R.id.message_timestamp); // seconds left, was 3"
		// The timestamp counts down the seconds left as a digit followed by two single quotes.
		// With a 3000 ms clip it must read between 0'' and 3''.
		assertTrue(left, left.matches("[0-3]''"));
		// A second click on the same view pauses the player rather than restarting it.
		voice.findViewById(R.id.voice_content).performClick();
		assertTrue(!player.isPlaying());

		// the homework with a picture (hw2003): the child's completion row, the picture, the chat
		JSONObject hw = records("homework", "c1").get(2);
		list.performItemClick(null, 3, 3);
		HomeworkDetailActivity detail = follow(listScreen, HomeworkDetailActivity.class);
		// Opening the detail marks the homework read on the server. The text match expects a
		// readBy list that holds only user 100002.
		waitFor(() -> server.state().list("homework").toString().contains("\"readBy\":[\"100002\"]"));
		// The seeded completion of child 300002 in class c1; its state and mark are both expected
		// to be 1.
		JSONObject mine = hw.getJSONObject("completion").getJSONObject("c1").getJSONObject("300002");
		assertEquals(1, mine.getInt("state"));
		assertEquals(1, mine.getInt("mark"));
		assertEquals(detail.getString(R.string.label_homework_subject, hw.getString("subject")),
				text(detail.getWindow().getDecorView(), R.id.subject));
		ListView body = (ListView) detail.findViewById(R.id.appList);
		// The first row of the detail's body list holds the class statistics, built from string
		// resources joined together.
		View row = inner(body).getView(0, null, body);
		assertEquals(detail.getString(R.string.class_stat_title) + detail.getString(R.string.homework),
				text(row, R.id.class_stat_item_title));
		assertEquals(detail.getString(R.string.class_stat_summary) + detail.getString(R.string.finished),
				text(row, R.id.class_stat_item_body));

		detail.findViewById(R.id.attachment_name).performClick();
		// The attachment is fetched asynchronously, so the test waits until an activity has been
		// started instead of reading the intent at once.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		byte[] served;
		synchronized (server.state()) {
			// The String extra holds a local file path. Its bytes are read directly, so the check
			// is on the file that was actually downloaded.
			served = Files.readAllBytes(Paths.get(photo.getStringExtra("com.brinotro.jjg.parent.String")));
		}
		// A decoded width of 320 shows that the file holds a readable image of the expected size.
		assertEquals(320, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

		detail.findViewById(R.id.submit).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the chat's id, which is looked up in the server's "chats"
		// collection to check the chat's homework and members.
		JSONObject stored = byId("chats", chat.getStringExtra("com.brinotro.jjg.parent.String"));
		assertEquals(hw.getString("id"), stored.getString("homework"));
		assertTrue(stored.getJSONArray("members").toString().contains("\"100002\""));
	}

	// ---- S3 homework search ----

	@Test
	public void s3SearchBySubjectAndDateOffsetsThenLoadMore() throws Exception {
		HomeworkListActivity listScreen = openFromMenu(0, HomeworkListActivity.class);
		waitFor(() -> inner((ListView) listScreen.findViewById(R.id.homework_list_view)).getCount() == 25);
		// The right-hand button of the list's title bar opens the search form.
		clickRight(listScreen.findViewById(R.id.homework_list_title_bar));
		HomeworkSearchActivity form = follow(listScreen, HomeworkSearchActivity.class);
		form.findViewById(R.id.homework_search_subject_row).performClick();
		// The subject dialog offers these items in order; pick matches the label's text, not its
		// position.
		pick("数学"); // all, 语文, 数学, 英语, cancel
		form.findViewById(R.id.homework_search_start_row).performClick();
		pick(form.getString(R.string.time_one_month_before));
		form.findViewById(R.id.homework_search_end_row).performClick();
		pick(form.getString(R.string.time_one_week_before));
		clickRight(form.findViewById(R.id.homework_search_title_bar));
		HomeworkSearchResultActivity results = follow(form, HomeworkSearchResultActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) results.findViewById(R.id.homework_search_result_view);
		HomeworkAdapter found = (HomeworkAdapter) inner(list);
		// Taken after the search was sent, so records that lie exactly on a window boundary could
		// differ by the few milliseconds in between.
		long now = System.currentTimeMillis();
		List<String> expected = new ArrayList<String>();
		for (JSONObject h : records("homework", "c1")) {
			// 2592000000 ms is 30 days and 604800000 ms is 7 days. A record is expected if it was
			// published within the last 30 days and its completeDate is at least a week ago.
			if (h.getString("subject").equals("数学") && h.getLong("publishDate") >= now - 2592000000L
					&& h.getLong("completeDate") <= now - 604800000L) {
				expected.add(h.getString("id"));
			}
		}
		// Requires more than one match, so the check of order in the next assertions means
		// something.
		assertTrue(expected.size() > 1);
		waitFor(() -> found.getCount() == expected.size());
		// Checks both which homework is shown and its order, newest first.
		assertEquals(expected, ids(found));

		// all subjects published within half a year: a page of 25, then the rest
		clickLeft(results.findViewById(R.id.homework_search_result_title_bar));
		form.findViewById(R.id.homework_search_subject_row).performClick();
		pick(form.getString(R.string.time_all));
		form.findViewById(R.id.homework_search_end_row).performClick();
		pick(form.getString(R.string.time_all));
		form.findViewById(R.id.homework_search_start_row).performClick();
		pick(form.getString(R.string.time_half_year_before));
		clickRight(form.findViewById(R.id.homework_search_title_bar));
		HomeworkSearchResultActivity all = follow(form, HomeworkSearchResultActivity.class);
		PullToRefreshListView allList = (PullToRefreshListView) all.findViewById(R.id.homework_search_result_view);
		HomeworkAdapter allFound = (HomeworkAdapter) inner(allList);
		waitFor(() -> allFound.getCount() == 25);
		scrollToEnd(allList);
		waitFor(() -> allFound.getCount() == 28); // the 2024 one is older than half a year
		// Putting the 28 ids into a set and finding 28 distinct ids shows that the second page
		// repeated no row of the first.
		assertEquals(28, new java.util.HashSet<String>(ids(allFound)).size());
		assertTrue(!allList.isLoadMoreEnabled());
	}

	// ---- S4 exams, S5 marks, S6 mark trend ----

	@Test
	public void s4ExamListPagesRefreshesAndClearsTheBadge() throws Exception {
		// A non-zero unread count, so the check that it is cleared to 0 means something.
		DictionaryDao.setUnreadTests(2);
		StudentExamListActivity screen = openFromMenu(1, StudentExamListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.layout_exam_list);
		ListAdapter exams = inner(list);
		// Exam pages hold 10 tests.
		waitFor(() -> exams.getCount() == 10);
		assertEquals(childName(), title(screen, R.id.titleBar));
		List<JSONObject> seeded = records("tests", "c1");
		assertEquals(seeded.get(0).getString("name"), text(exams.getView(0, null, list), R.id.ExamId));
		// Each subject name is followed by a space, including the last one.
		assertEquals("语文 数学 英语 ", text(exams.getView(2, null, list), R.id.ExamDetailId));
		assertEquals(0, DictionaryDao.getUnreadTests());
		scrollToEnd(list);
		waitFor(() -> exams.getCount() == 20);
		// The second page adds seeded indices 10 to 19 below the first page.
		assertEquals(seeded.get(19).getString("name"), text(exams.getView(19, null, list), R.id.ExamId));

		State st = server.state();
		synchronized (st) {
			// A copy of the newest test with a new id and name and createAt set to now, so it
			// sorts first.
			st.list("tests").put(new JSONObject(seeded.get(0).toString()).put("id", "t9001").put("name", "期中考试")
					.put("createAt", st.now()));
		}
		list.refresh();
		// Refresh replaces the paged list with a fresh first page: the new test is on top and the
		// count goes back to 10, not 21.
		waitFor(() -> "期中考试".equals(text(exams.getView(0, null, list), R.id.ExamId)));
		assertEquals(10, exams.getCount());
	}

	/** A push naming a test fetches it; the stored exam list stays whole. */
	@Test
	public void s4PushedTestKeepsTheStoredExamList() throws Exception {
		StudentExamListActivity screen = openFromMenu(1, StudentExamListActivity.class);
		ListAdapter exams = inner((PullToRefreshListView) screen.findViewById(R.id.layout_exam_list));
		waitFor(() -> exams.getCount() == 10);
		// Fetches one test by id as a push would, then opens the list again to check that the
		// stored exam list still holds a full page.
		TestRequest.byTestId(records("tests", "c1").get(0).getString("id")).execute(null);
		StudentExamListActivity again = openFromMenu(1, StudentExamListActivity.class);
		ListAdapter after = inner((PullToRefreshListView) again.findViewById(R.id.layout_exam_list));
		waitFor(() -> after.getCount() > 0);
		assertEquals(10, after.getCount());
	}

	/**
	 * The marks screen of a test, a test the child has no marks for, and the trend chart of one
	 * subject; all three start from the same exam list.
	 */
	@Test
	public void s5MarksOfATestThenNoneThenS6TheTrendChart() throws Exception {
		StudentExamListActivity exams = openFromMenu(1, StudentExamListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) exams.findViewById(R.id.layout_exam_list);
		waitFor(() -> inner(list).getCount() == 10);
		List<JSONObject> seeded = records("tests", "c1");

		// the monthly test (third): the child's mark of each subject
		list.performItemClick(null, 3, 0);
		StudentMarkInfoActivity marks = follow(exams, StudentMarkInfoActivity.class);
		assertEquals(childName(), title(marks, R.id.mark_title_bar));
		ListView rows = (ListView) marks.findViewById(R.id.layout_mark_list);
		waitFor(() -> inner(rows).getCount() == 3);
		JSONArray subjects = seeded.get(2).getJSONArray("subjects");
		for (int i = 0; i < 3; i++) {
			View row = inner(rows).getView(i, null, rows);
			assertEquals(subjects.getJSONObject(i).getString("name"), text(row, R.id.subject));
			// markOf returns null when the child has no mark, and String.valueOf would turn that
			// into the text "null".
			assertEquals(String.valueOf(markOf(subjects.getJSONObject(i), 300002)), text(row, R.id.mark));
		}
		assertEquals(seeded.get(2).getString("name"), text(marks.getWindow().getDecorView(), R.id.test_name_title));

		// the child missed the second test: the empty text
		list.performItemClick(null, 2, 0);
		StudentMarkInfoActivity none = follow(exams, StudentMarkInfoActivity.class);
		TextView empty = (TextView) none.findViewById(R.id.mark_empty_text);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.mark_empty), empty.getText().toString());

		// S6: 数学 of the monthly test → the child's 数学 marks over the stored tests, oldest first
		rows.performItemClick(null, 2, 0);
		ActivityController<ChartLineActivity> controller = Robolectric.buildActivity(ChartLineActivity.class,
				shadowOf(marks).getNextStartedActivity()).setup().visible();
		ChartLineActivity chart = controller.get();
		assertEquals(childName(), title(chart, R.id.titlebar));
		LinearLayout container = (LinearLayout) chart.findViewById(R.id.chart_container);
		waitFor(() -> container.getChildCount() == 1);
		// Reads the chart's data by reflection from the "line" field of the view added to the
		// container.
		LineChartData drawn = ReflectionHelpers.getField(container.getChildAt(0), "line");
		List<String> names = new ArrayList<String>();
		List<Double> values = new ArrayList<Double>();
		// Takes the first 10 seeded tests, the page the list stored. Inserting at index 0 reverses
		// the newest-first order: seeded t0, t1, t2 become t2, t1, t0. Tests where the child has
		// no 数学 mark are skipped.
		for (JSONObject t : seeded.subList(0, 10)) {
			for (JSONObject s : Json.objects(t.getJSONArray("subjects"))) {
				if (s.getString("name").equals("数学") && markOf(s, 300002) != null) {
					names.add(0, t.getString("name"));
					values.add(0, markOf(s, 300002).doubleValue());
				}
			}
		}
		assertEquals(names, drawn.labels);
		assertEquals(values.toString(), Arrays.toString(drawn.values).replace(".0", ".0"));
		// The y axis is expected to end at 100.
		assertEquals(100f, drawn.max, 0f);
		View drawnFirst = container.getChildAt(0);
		// Pausing and resuming redraws the chart. The wait needs a new child view, and the count
		// check that follows shows it replaced the old one rather than being added next to it.
		controller.pause().resume();
		waitFor(() -> container.getChildAt(0) != drawnFirst);
		assertEquals(1, container.getChildCount());
	}

	// ---- S7 exam search, S8 score distribution ----

	@Test
	public void s7SearchExamsBySubjectAndMonthWithLoadMore() throws Exception {
		StudentExamListActivity exams = openFromMenu(1, StudentExamListActivity.class);
		waitFor(() -> inner((ListView) exams.findViewById(R.id.layout_exam_list)).getCount() == 10);
		clickRight(exams.findViewById(R.id.titleBar));
		SearchExamActivity search = follow(exams, SearchExamActivity.class);
		search.findViewById(R.id.btn_subject).performClick();
		pick("数学");
		clickRight(search.findViewById(R.id.search_exam_action_bar));
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.lst_tests);
		ListAdapter found = inner(list);
		List<JSONObject> math = new ArrayList<JSONObject>();
		for (JSONObject t : records("tests", "c1")) {
			if (t.getJSONArray("subjects").toString().contains("\"数学\"")) {
				math.add(t);
			}
		}
		// Search results come in pages of 50, twice the size of the homework pages.
		waitFor(() -> found.getCount() == 50);
		scrollToEnd(list);
		// The second page brings the count to every test that has a 数学 subject.
		waitFor(() -> found.getCount() == math.size());
		assertEquals(math.get(math.size() - 1).getString("name"),
				text(found.getView(math.size() - 1, null, list), R.id.text_pair_entry_title));
		// Another scroll finds nothing more, so load-more turns off.
		scrollToEnd(list);
		waitFor(() -> !list.isLoadMoreEnabled());

		// back to the form, pick the month of the 20th 数学 test: only that month's
		clickLeft(search.findViewById(R.id.search_exam_action_bar));
		Calendar month = Calendar.getInstance();
		// Uses the month in which the 21st 数学 test, index 20, was created.
		month.setTimeInMillis(math.get(20).getLong("createAt"));
		search.findViewById(R.id.btn_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker dp = picker.getDatePicker();
		// Looks up the platform's own "day" id to show that the date picker hides the day field
		// and is used to pick a month.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		assertEquals(View.GONE, dp.findViewById(dayId).getVisibility());
		// The day given is ignored by the search; only the year and month are checked.
		dp.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the dialog's date callback runs and the selected date is shown.
		ShadowLooper.idleMainLooper();
		// Calendar.MONTH counts from 0, so 1 is added: a MONTH of 2 shows as "-03".
		String yyyyMM = String.format("%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		assertEquals(yyyyMM, text(search.getWindow().getDecorView(), R.id.txt_selected_date));
		List<String> inMonth = new ArrayList<String>();
		for (JSONObject t : math) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(t.getLong("createAt"));
			// Compares year and month in the default time zone, the same way the picker's value is
			// built.
			if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
				inMonth.add(t.getString("name"));
			}
		}
		clickRight(search.findViewById(R.id.search_exam_action_bar));
		// The new search restarts the list and shows only that month's tests, in the same order as
		// the seeded ones.
		waitFor(() -> found.getCount() == inMonth.size());
		for (int i = 0; i < inMonth.size(); i++) {
			assertEquals(inMonth.get(i), text(found.getView(i, null, list), R.id.text_pair_entry_title));
		}
		scrollToEnd(list); // load-more works again for the new search: nothing more, so it turns off
		waitFor(() -> !list.isLoadMoreEnabled());
	}

	/**
	 * Builds the pie screen's intent directly rather than through the UI, naming the test, the
	 * class, the subject and the full mark.
	 */
	@Test
	public void s8ScoreDistributionOfATestInFiveBands() throws Exception {
		StudentExamListActivity exams = openFromMenu(1, StudentExamListActivity.class);
		waitFor(() -> inner((ListView) exams.findViewById(R.id.layout_exam_list)).getCount() == 10);
		JSONObject test = records("tests", "c1").get(2);
		Intent intent = new Intent(exams, ChartPieActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.String", test.getString("id"));
		intent.putExtra("com.brinotro.jjg.medal_grid.class_user_id", "c1");
		intent.putExtra("com.brinotro.jjg.parent.Type", "英语");
		// The full mark is passed as a float, 100f.
		intent.putExtra("com.brinotro.jjg.parent.Int", 100f);
		ChartPieActivity pie = Robolectric.buildActivity(ChartPieActivity.class, intent).setup().visible().get();
		LinearLayout container = (LinearLayout) pie.findViewById(R.id.chart_container);
		waitFor(() -> container.getChildCount() == 1);
		PieChartData drawn = ReflectionHelpers.getField(container.getChildAt(0), "pie");
		double[] bands = new double[5];
		// Subject index 2 of the test, the 英语 one named in the intent; each of its marks is
		// counted into a band.
		for (JSONObject m : Json.objects(test.getJSONArray("subjects").getJSONObject(2).getJSONArray("marks"))) {
			double mark = m.getDouble("mark");
			// Band 0 is 90 and above, then 80, 70 and 60, and band 4 is below 60. For example 85
			// goes to band 1 and 59.5 to band 4.
			bands[mark >= 90 ? 0 : mark >= 80 ? 1 : mark >= 70 ? 2 : mark >= 60 ? 3 : 4]++;
		}
		// Compares the two arrays as text, so bands and chart values must match in order and
		// count.
		assertEquals(Arrays.toString(bands), Arrays.toString(drawn.values));
		assertEquals(test.getString("name") + "英语", drawn.title);
		assertEquals(Arrays.asList(pie.getString(R.string.excellent), pie.getString(R.string.good),
				pie.getString(R.string.midle), pie.getString(R.string.not_pass), pie.getString(R.string.fail)), drawn.labels);
	}

	// ---- S9 class performance, S10 timetable ----

	@Test
	public void s9PerformanceFeedRefreshesPagesPastTheFirstPageAndOpensAChat() throws Exception {
		// A non-zero unread count that the screen is expected to clear.
		DictionaryDao.setUnreadPerformances(4);
		PerformanceActivity screen = openFromMenu(2, PerformanceActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(2131231284);
		// The adapter is set after loading, so it is checked for null before it is unwrapped. The
		// first page holds 50 entries.
		waitFor(() -> list.getAdapter() != null && inner(list).getCount() == 50);
		PerformanceAdapter feed = (PerformanceAdapter) inner(list);
		List<JSONObject> seeded = records("performance", "c1");
		View first = feed.getView(0, null, list);
		assertEquals(seeded.get(0).getString("text"), text(first, R.id.performance_entry_content));
		assertEquals(0, DictionaryDao.getUnreadPerformances());

		State st = server.state();
		synchronized (st) {
			// A copy of the newest entry, so its sender is kept, with a new id and text and
			// createAt set to now.
			st.list("performance").put(new JSONObject(seeded.get(0).toString()).put("id", "pf9001")
					.put("text", "今天全班都按时交了作业。").put("createAt", st.now()));
		}
		list.refresh();
		// 51 is the first page of 50 plus the new entry.
		waitFor(() -> feed.getCount() == 51);
		assertEquals("pf9001", feed.getEntity(0).id);
		scrollToEnd(list);
		waitFor(() -> feed.getCount() == seeded.size() + 1);
		assertEquals(seeded.get(seeded.size() - 1).getString("id"), feed.getEntity(feed.getCount() - 1).id);

		// Builds the row view again after the refresh so it shows the new top entry, pf9001.
		first = feed.getView(0, null, list);
		first.findViewById(R.id.performance_entry_avatar).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// pf9001 was copied from seeded.get(0), so its sender, and so the chat partner, is that
		// record's sender.
		assertEquals(String.valueOf(seeded.get(0).getInt("sender")), chat.getStringExtra("com.brinotro.jjg.parent.String"));
		assertTrue(chat.getBooleanExtra("com.brinotro.jjg.parent.flag", false));
	}

	@Test
	public void s10TimetableShowsTheNewestImageAndPinchZoomsIt() throws Exception {
		CourseActivity screen = openFromMenu(3, CourseActivity.class);
		UrlTouchImageView image = (UrlTouchImageView) screen.findViewById(R.id.course_image_view);
		ImageView picture = (ImageView) image.getChildAt(0);
		waitFor(() -> picture.getDrawable() != null);
		// Newest by createAt among class c1's timetables.
		JSONObject newest = records("timetables", "c1").get(0);
		assertEquals("tt1002", newest.getString("id"));
		// The drawable's intrinsic width equals the stored picWidth, which shows the picture was
		// decoded at its full size.
		assertEquals(newest.getInt("picWidth"), picture.getDrawable().getIntrinsicWidth());
		assertEquals("三年级二班", ((TextView) ((ViewGroup) screen.findViewById(R.id.course_title_bar)).getChildAt(2)).getText().toString());
		// The hint view is hidden once a timetable picture is shown.
		assertEquals(View.GONE, screen.findViewById(R.id.course_hint_view).getVisibility());

		// two fingers 50 px apart spread to 200 px, then lift: the picture stays 4 times larger
		float fitted = scaleOf(picture);
		touch(image, MotionEvent.ACTION_DOWN, 100);
		// The second finger's index, 1, is shifted into the action. The fingers at x 100 and 150
		// are 50 px apart; the move takes them to 50 and 250, which is 200 px, four times the
		// distance.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150);
		touch(image, MotionEvent.ACTION_MOVE, 50, 250);
		assertEquals(fitted * 4, scaleOf(picture), 0.001f);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250);
		touch(image, MotionEvent.ACTION_UP, 50);
		// Lifting both fingers keeps the zoom; the scale does not go back to the fitted value.
		assertEquals(fitted * 4, scaleOf(picture), 0.001f);
	}

	/**
	 * Reads the x scale of the image matrix, which is the zoom the picture is drawn at.
	 */
	static float scaleOf(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A touch with one finger per x, all at y 200. */
	static void touch(View view, int action, float... xs) {
		// One set of properties and coordinates per finger, in the order of the xs given.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so the finger added by POINTER_DOWN with index 1
			// keeps id 1 in later events.
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		// Uses the same time as both down time and event time; every event starts its gesture time
		// fresh.
		long now = SystemClock.uptimeMillis();
		// The other fields passed are meta state 0, button state 0, x and y precision 1, device 0,
		// edge flags 0 and flags 0, with a touchscreen source.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	// ---- helpers of the jobs ----

	static void clickRight(View titleBar) {
		((ViewGroup) titleBar).getChildAt(1).performClick();
	}

	/**
	 * Child 0 of the title bar is its left zone, the back button on the search screens.
	 */
	static void clickLeft(View titleBar) {
		((ViewGroup) titleBar).getChildAt(0).performClick();
	}

	/** Picks the item with this label in the latest list dialog. */
	static void pick(String label) {
		// Only the most recently shown alert dialog is searched, so it must be the one the
		// previous click opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			Object item = items.getItem(i);
			// Compares the item's text form, so items that are not strings match through their
			// toString.
			if (label.equals(String.valueOf(item))) {
				shadowOf(dialog).clickOnItem(i);
				// Idles the main looper so the selection callback runs before the next step.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails when no item has that label.
		throw new AssertionError("no item " + label);
	}

	static List<String> ids(HomeworkAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Keeps the adapter's order, so a comparison against a list also checks the order.
			out.add(adapter.getHomework(i).id);
		}
		return out;
	}

	/**
	 * Returns the mark of the student whose "num" matches as an Integer, or null when that student
	 * has none.
	 */
	static Integer markOf(JSONObject subject, int num) throws Exception {
		for (JSONObject m : Json.objects(subject.getJSONArray("marks"))) {
			if (m.getInt("num") == num) {
				return m.getInt("mark");
			}
		}
		return null;
	}

	JSONObject byId(String collection, String id) {
		// Holds the State lock while scanning the collection, as records does.
		synchronized (server.state()) {
			for (JSONObject o : Json.objects(server.state().list(collection))) {
				if (o.optString("id").equals(id)) {
					return o;
				}
			}
		}
		// Fails when no record has the id, rather than returning null.
		throw new AssertionError("no " + id + " in " + collection);
	}
}

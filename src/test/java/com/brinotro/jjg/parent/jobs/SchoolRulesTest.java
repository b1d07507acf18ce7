/*
 * Drives the parent app through its school screens against a local ApiServer and checks three
 * rules: which classes and completion records of a homework are kept, how a row withdrawn on the
 * server leaves the list, and how a test's marks are counted into pie slices. Each test starts a
 * fresh server, signs in as 100002 and fetches the profile, and stops the server afterwards.
 * Records a teacher would create are appended straight into the server's collections through add,
 * before the screens are opened. Screen helpers such as openFromMenu, follow, inner and waitFor
 * come from SchoolJobsTest.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.clickLeft;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.clickRight;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.follow;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.inner;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.openFromMenu;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.scrollToEnd;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.text;
import static com.brinotro.jjg.parent.jobs.SchoolJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinotro.chart.model.PieChartData;
import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.activity.ChartPieActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkDetailActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkListActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkSearchActivity;
import com.brinotro.jjg.parent.ui.activity.HomeworkSearchResultActivity;
import com.brinotro.jjg.parent.ui.activity.StudentExamListActivity;
import com.brinotro.jjg.parent.ui.adapter.HomeworkAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ApiServer;
import standin.server.State;

/** The rules the school jobs rest on: what is stored for the own class, recalls, score bands. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRulesTest {
	/**
	 * Started fresh for each test in signIn and stopped in stop, so no test sees records that
	 * another test added.
	 */
	ApiServer server;

	@Before
	public void signIn() {
		// Sign-in must come first, because the profile fetch is sent for the signed-in account;
		// both run inside execute, before any screen opens.
		server = Host.start();
		SignRequest.signIn("100002", "liumin2024").execute(null);
		ProfileRequest.fetch().execute(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Adds a record to a server collection (a teacher's action) and returns it. */
	JSONObject add(String collection, String json) throws Exception {
		State st = server.state();
		// The lock on the state keeps the server's request threads from reading the collection
		// while the record is stamped and appended. The returned object is the same one that was
		// stored, so later edits to it reach the server.
		synchronized (st) {
			JSONObject o = new JSONObject(json).put("createAt", st.now());
			st.list(collection).put(o);
			return o;
		}
	}

	@Test
	public void homeworkIsKeptForTheOwnClassOnlyAndStaysListedAfterASearch() throws Exception {
		// The homework names classes c1 and c2 but carries completion entries only under c1. The
		// assertions below expect the app to keep c1 alone and, of the two c1 students, only the
		// 300002 entry.
		add("homework", "{id:hw9101,sender:'200002',publishDate:1,completeDate:1,subject:'数学',classId:['c1','c2'],"
				+ "completion:{c1:{'300001':{state:3,mark:0},'300002':{state:1,mark:30}}},text:'两个班的作业'}");
		HomeworkListActivity listScreen = openFromMenu(0, HomeworkListActivity.class);
		ListView list = (ListView) listScreen.findViewById(R.id.homework_list_view);
		HomeworkAdapter adapter = (HomeworkAdapter) inner(list);
		// 25 rows is the first page, and the added hw9101 is expected at index 0.
		waitFor(() -> adapter.getCount() == 25);
		assertEquals("hw9101", adapter.getHomework(0).id);
		assertEquals(Arrays.asList("c1"), adapter.getHomework(0).classes);
		// The classes cell shows the name of c1, the one class that was kept.
		assertTrue(text(adapter.getView(0, null, list), R.id.classes).contains("三年级二班"));
		// The maps are compared as JSON text, so the stored map must hold exactly the 300002
		// record with its state and mark, and nothing for 300001.
		assertEquals(new JSONObject("{'300002':{state:1,mark:30}}").toString(),
				String.valueOf(adapter.getHomework(0).completionMap.get("c1")));

		// a search also holds the listed rows; leaving it keeps them for the list
		clickRight(listScreen.findViewById(R.id.homework_list_title_bar));
		HomeworkSearchActivity form = follow(listScreen, HomeworkSearchActivity.class);
		clickRight(form.findViewById(R.id.homework_search_title_bar));
		HomeworkSearchResultActivity results = follow(form, HomeworkSearchResultActivity.class);
		waitFor(() -> inner((ListView) results.findViewById(R.id.homework_search_result_view)).getCount() == 25);
		// While both the list and the search results hold the row, its storeType is 6. After
		// leaving the results only the bit with value 4 is checked, so that bit must survive the
		// search's cleanup.
		assertEquals(6, HomeworkDao.findById("hw9101").storeType);
		clickLeft(results.findViewById(R.id.homework_search_result_title_bar));
		assertEquals(4, HomeworkDao.findById("hw9101").storeType & 4);
		// Scrolling to the end of the list asks for the next page; 30 rows means five more arrived
		// after the first 25.
		scrollToEnd((PullToRefreshListView) list);
		waitFor(() -> adapter.getCount() == 30);
	}

	@Test
	public void aWithdrawnHomeworkLeavesTheList() throws Exception {
		HomeworkListActivity listScreen = openFromMenu(0, HomeworkListActivity.class);
		ListView list = (ListView) listScreen.findViewById(R.id.homework_list_view);
		HomeworkAdapter adapter = (HomeworkAdapter) inner(list);
		waitFor(() -> adapter.getCount() == 25);
		// The row at adapter index 4 is marked withdrawn on the server, under the state's lock,
		// after the list already shows it.
		String id = adapter.getHomework(4).id;
		synchronized (server.state()) {
			JSONArray all = server.state().list("homework");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("id").equals(id)) {
					all.getJSONObject(i).put("withdrawn", true);
				}
			}
		}
		// List position 5 reaches adapter index 4, the withdrawn row, because the list's positions
		// run one ahead of the adapter here.
		list.performItemClick(null, 5, 5);
		HomeworkDetailActivity detail = follow(listScreen, HomeworkDetailActivity.class);
		// Opening the details finds the withdrawal: the screen closes itself and shows the recall
		// notice as a toast, then the list drops to 24 rows and the local record is deleted.
		waitFor(detail::isFinishing);
		assertEquals(detail.getString(R.string.notice_homework_recall), ShadowToast.getTextOfLatestToast());
		waitFor(() -> adapter.getCount() == 24);
		assertNull(HomeworkDao.findById(id));
	}

	@Test
	public void scoresFallIntoFiveBandsOfTheSubjectTotal() throws Exception {
		// 90 % and up, 80–90, 70–80, 60–70, under 60 % of a total of 120
		add("tests", "{id:t9201,sender:'200003',name:'英语竞赛',classId:'c1',subjects:[{name:'英语',total:120,marks:["
				+ "{num:300001,mark:108},{num:300002,mark:107.5},{num:300003,mark:96},{num:300004,mark:84},"
				+ "{num:300005,mark:72},{num:300006,mark:71.9}]}]}");
		// The exam list is loaded to its 10 rows before the pie screen is built straight from an
		// intent.
		StudentExamListActivity exams = openFromMenu(1, StudentExamListActivity.class);
		waitFor(() -> inner((ListView) exams.findViewById(R.id.layout_exam_list)).getCount() == 10);
		// The intent carries the test id, the class id, the subject name and the subject total 120
		// as a float, under the keys the pie screen is opened with.
		Intent intent = new Intent(exams, ChartPieActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.String", "t9201");
		intent.putExtra("com.brinotro.jjg.medal_grid.class_user_id", "c1");
		intent.putExtra("com.brinotro.jjg.parent.Type", "英语");
		intent.putExtra("com.brinotro.jjg.parent.Int", 120f);
		ChartPieActivity pie = Robolectric.buildActivity(ChartPieActivity.class, intent).setup().get();
		LinearLayout container = (LinearLayout) pie.findViewById(R.id.chart_container);
		// One chart view is added to the container once the marks arrive; its pie field holds the
		// slice values actually drawn.
		waitFor(() -> container.getChildCount() == 1);
		PieChartData drawn = ReflectionHelpers.getField(container.getChildAt(0), "pie");
		// Worked against a total of 120: 108 is exactly 90 % and goes in the top band. 107.5 (89.6
		// %) and 96 (exactly 80 %) make the 80–90 band's 2. 84 is exactly 70 % and 72 exactly 60
		// %, while 71.9 falls just under 60 %, so each band's lower edge is inclusive.
		assertEquals("[1.0, 2.0, 1.0, 1.0, 1.0]", Arrays.toString(drawn.values));
	}
}

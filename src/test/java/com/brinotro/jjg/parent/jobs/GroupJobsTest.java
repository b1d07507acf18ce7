/*
 * Robolectric tests of the group screens, each run against a local ApiServer that is started and
 * signed in as 100002 before every test and stopped after it. Each test drives real activities:
 * from the main screen or the group list into the profile, edit, member, invite and waiting
 * screens. Results are checked in two places. One is the server's group JSON, read through
 * group(server, num) and has. The other is the local Jgroup records from JgroupDao. Most steps
 * finish asynchronously, so every check on either side first polls with waitFor or settle.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.TimelineSteps.openTimeline;
import static com.brinotro.jjg.parent.jobs.GroupSteps.clickZone;
import static com.brinotro.jjg.parent.jobs.GroupSteps.follow;
import static com.brinotro.jjg.parent.jobs.GroupSteps.group;
import static com.brinotro.jjg.parent.jobs.GroupSteps.has;
import static com.brinotro.jjg.parent.jobs.GroupSteps.latestDialog;
import static com.brinotro.jjg.parent.jobs.GroupSteps.press;
import static com.brinotro.jjg.parent.jobs.GroupSteps.settle;
import static com.brinotro.jjg.parent.jobs.GroupSteps.signIn;
import static com.brinotro.jjg.parent.jobs.GroupSteps.startedForResult;
import static com.brinotro.jjg.parent.jobs.GroupSteps.tapRow;
import static com.brinotro.jjg.parent.jobs.GroupSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.ui.activity.CreateGroupActivity;
import com.brinotro.jjg.parent.ui.activity.GroupEditActivity;
import com.brinotro.jjg.parent.ui.activity.GroupListActivity;
import com.brinotro.jjg.parent.ui.activity.GroupMembersActivity;
import com.brinotro.jjg.parent.ui.activity.GroupProfileActivity;
import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoGridActivity;
import com.brinotro.jjg.parent.ui.activity.InviteContactListActivity;
import com.brinotro.jjg.parent.ui.activity.InviteeActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.WaitingActivity;
import com.brinotro.jjg.parent.ui.adapter.ContactRow;
import com.brinotro.jjg.parent.ui.activity.MemberManageActivity;
import com.brinotro.jjg.parent.ui.adapter.GroupSearchAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * G1–G13: the group jobs, from the main screen's groups page on, signed in as 刘敏 (100002): owner
 * of 周末足球群 500002 (23 members, an admin, an invitee, two joiners), member of the class group
 * 500001 (no quitting) and of 亲子阅读群 500003, invited to the secret 春游活动群 500005, asking to
 * join 兴趣班家长群 500006; 合唱团家长群 500004 is public and not hers.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/**
	 * The running server, set anew by Host.start before each test and stopped after it; tests read
	 * its state through group(server, num) or server.state().
	 */
	private ApiServer server;

	/**
	 * Signs in only after the server is up, so every test starts as 100002; g8 signs in again as
	 * another user on top of this.
	 */
	@Before
	public void startServer() throws Exception {
		server = Host.start();
		signIn("100002", "liumin2024");
	}

	/**
	 * Runs even when a test fails, so the server never outlives its test.
	 */
	@After
	public void stop() {
		server.stop();
	}

	/** Main screen → groups page "+" → the group list, loaded. */
	private GroupListActivity openGroupList() throws Exception {
		// setup().visible() takes MainActivity through create, start and resume and attaches its
		// window, so the click below behaves as it does on screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.group_selector).performClick();
		// follow hands back the GroupListActivity that the click opened.
		GroupListActivity list = follow(main, GroupListActivity.class);
		// The list fills asynchronously; six rows are her five groups plus the one suggestion that
		// g1 expects.
		waitFor(() -> adapter(list).getCount() >= 6);
		return list;
	}

	/**
	 * Looks the adapter up again on every call, so it always reflects the list's current adapter;
	 * the cast assumes the ListView's adapter is the GroupSearchAdapter itself, not wrapped as the
	 * member lists are.
	 */
	private static GroupSearchAdapter adapter(GroupListActivity list) {
		return (GroupSearchAdapter) ((ListView) list.findViewById(R.id.group_list_listview)).getAdapter();
	}

	/**
	 * Each entry is "num:status" in adapter order, for example "500005:10" for the group she is
	 * invited to, so whole lists compare with one equals.
	 */
	private static List<String> shownGroups(GroupListActivity list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			Jgroup g = adapter(list).getGroup(i);
			out.add(g.num + ":" + g.status);
		}
		return out;
	}

	@Test
	public void g1MyGroupsAndSuggestions() throws Exception {
		GroupListActivity list = openGroupList();
		// mine by status (in group 20, invited 10, asked to join 30), then the suggestion
		assertEquals(List.of("500005:10", "500001:20", "500002:20", "500003:20", "500006:30", "500004:0"),
				sortedByStatusThenNum(shownGroups(list)));
		// A group she belongs to keeps status 20 in the local table.
		assertEquals(20, JgroupDao.findByNum("500003").status);
		// The owner 100002 may open the settings of 500002, but not those of 500003, where she is
		// a plain member.
		assertTrue(JgroupDao.findByNum("500002").isOkToSetting("100002"));
		assertFalse(JgroupDao.findByNum("500003").isOkToSetting("100002"));
		// a teacher of the class group shows as her name with her role there
		String teacher = com.brinotro.jjg.parent.dao.UserDao.getUser("200001").getDisplayName();
		// The display name is passed as the message, so a failure shows what was actually built.
		assertTrue(teacher, teacher.startsWith("王丽") && teacher.contains("班主任"));
	}

	@Test
	public void g1AJoinedSuggestionIsListedOnce() throws Exception {
		// Built directly instead of through the main screen, so the test holds the controller and
		// can pause and resume the list around the result it delivers.
		ActivityController<GroupListActivity> screen = Robolectric.buildActivity(GroupListActivity.class).setup();
		GroupListActivity list = screen.get();
		waitFor(() -> adapter(list).getCount() >= 6);
		// 500004 is the public group offered as a suggestion; its profile button sends a join
		// request, as g4 checks.
		GroupProfileActivity profile = openRow(list, "500004", GroupProfileActivity.class);
		profile.findViewById(R.id.group_profile_mode_button).performClick();
		// The profile finishes itself once the server has answered.
		waitFor(profile::isFinishing);
		// Pausing, delivering the profile's result intent against the intent the list started for
		// it, then resuming, imitates the return from a started screen.
		screen.pause();
		shadowOf(list).receiveResult(startedForResult(list, 50).intent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
		screen.resume();
		// The progress view going away marks the end of the reload that the result triggers.
		waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
		List<String> shown = shownGroups(list);
		// After sorting, every group appears exactly once: 500004 now shows with status 30 and no
		// longer also as a 0 suggestion.
		shown.sort(null);
		assertEquals(List.of("500001:20", "500002:20", "500003:20", "500004:30", "500005:10", "500006:30"), shown);
	}

	/**
	 * Keeps the last entry (the suggestion) last and orders the rest by numeric status, then by
	 * the whole string; with an empty list, subList(0, -1) throws.
	 */
	private static List<String> sortedByStatusThenNum(List<String> shown) {
		// Copies the sublist so that sorting never touches the caller's list.
		List<String> mine = new ArrayList<String>(shown.subList(0, shown.size() - 1));
		mine.sort((a, b) -> {
			int sa = Integer.parseInt(a.split(":")[1]);
			int sb = Integer.parseInt(b.split(":")[1]);
			// Example: "500006:30" against "500001:20" gives 30 - 20 > 0, so 500001 comes first;
			// equal statuses fall back to comparing strings, so "500001:20" sorts before
			// "500002:20".
			return sa != sb ? sa - sb : a.compareTo(b);
		});
		mine.add(shown.get(shown.size() - 1));
		return mine;
	}

	@Test
	public void g2SearchGroups() throws Exception {
		GroupListActivity list = openGroupList();
		// The search field is the first child of the search bar group.
		EditText search = (EditText) ((ViewGroup) list.findViewById(R.id.searchbar)).getChildAt(0);
		search.setText("足球");
		// Filtering runs asynchronously; "足球" matches only 500002.
		waitFor(() -> adapter(list).getCount() == 1);
		assertEquals("500002", adapter(list).getGroup(0).num);
		assertEquals(View.GONE, list.findViewById(R.id.group_list_empty).getVisibility());

		// A term that matches nothing swaps the list for the empty view, so both visibilities are
		// checked.
		search.setText("围棋");
		waitFor(() -> adapter(list).getCount() == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.group_list_empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.group_list_listview).getVisibility());
	}

	@Test
	public void g3CreateGroup() throws Exception {
		GroupListActivity list = openGroupList();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // only the manifest's screens open
		// Zone 1 of the title bar opens the create screen.
		clickZone(list, R.id.title_bar, 1);
		CreateGroupActivity create = follow(list, CreateGroupActivity.class);
		((EditText) create.findViewById(R.id.group_edit_name).findViewById(R.id.common_input)).setText("编程兴趣小组");
		((EditText) create.findViewById(R.id.group_edit_desc).findViewById(R.id.common_input)).setText("少儿编程交流");
		create.findViewById(R.id.group_edit_secret).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // secret
		create.findViewById(R.id.group_edit_quit_section).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // quitting disabled
		// The help row starts a screen whose String array extra holds, at index 1, a URL of a
		// bundled asset.
		create.findViewById(R.id.row_help).performClick();
		Intent help = shadowOf(create).getNextStartedActivity();
		assertTrue(help.getStringArrayExtra("com.brinotro.jjg.parent.String")[1].startsWith("file:///android_asset/"));

		// On the create screen the same title bar zone submits, and the screen finishes after the
		// server confirms.
		clickZone(create, R.id.title_bar, 1);
		waitFor(create::isFinishing);
		assertTrue(create.isFinishing());
		assertEquals(create.getString(R.string.create_group_success), ShadowToast.getTextOfLatestToast());
		// The server assigns the new number, so the group is found by name; the last match wins,
		// and if none is found, made stays null and the next line fails with a
		// NullPointerException.
		JSONObject made = null;
		for (int i = 0; i < server.state().list("groups").length(); i++) {
			JSONObject g = server.state().list("groups").optJSONObject(i);
			if (g.optString("name").equals("编程兴趣小组")) {
				made = g;
			}
		}
		assertEquals("少儿编程交流", made.optString("desc"));
		assertEquals(1, made.optInt("secret"));
		assertEquals(1, made.optInt("disableQuit"));
		assertEquals("100002", made.optString("owner"));
		// The local copy is keyed by the server's number; the creator is in the group (status 20)
		// and may close it.
		Jgroup local = JgroupDao.findByNum(made.optString("num"));
		assertEquals(20, local.status);
		assertTrue(local.isOkToCloseGroup("100002"));
	}

	/** Taps the group's row in the list and follows to the screen it opens. */
	private static <T extends Activity> T openRow(GroupListActivity list, String num, Class<T> screen) {
		// Taps only the first row whose number matches, then returns the screen that the tap
		// opened.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (adapter(list).getGroup(i).num.equals(num)) {
				tapRow((ListView) list.findViewById(R.id.group_list_listview), i);
				return follow(list, screen);
			}
		}
		// An AssertionError names the missing number, so the test fails instead of tapping a wrong
		// row.
		throw new AssertionError("group not listed: " + num);
	}

	private static String text(Activity a, int id) {
		// Every id passed here must be a TextView or a subclass of it, buttons included.
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void g4ProfileJoinCancelAcceptRejectEnter() throws Exception {
		GroupListActivity list = openGroupList();
		// a suggested public group: join
		GroupProfileActivity profile = openRow(list, "500004", GroupProfileActivity.class);
		// For a public group she is not in, the mode button shows the join label.
		assertEquals(profile.getString(R.string.group_profile_text_5), text(profile, R.id.group_profile_mode_button));
		profile.findViewById(R.id.group_profile_mode_button).performClick();
		waitFor(profile::isFinishing);
		assertTrue(has(group(server, "500004"), "joiners", "100002"));
		assertEquals(30, JgroupDao.findByNum("500004").status);
		// The result's Type extra reports what happened (1 after a join); -1 marks an absent
		// extra.
		assertEquals(1, shadowOf(profile).getResultIntent().getIntExtra("com.brinotro.jjg.parent.Type", -1));

		// a pending request: cancel it
		profile = openRow(list, "500006", GroupProfileActivity.class);
		assertEquals(profile.getString(R.string.group_profile_text_2), text(profile, R.id.group_profile_mode_button));
		profile.findViewById(R.id.group_profile_mode_button).performClick();
		// The lambda below needs an effectively final variable, and profile is reassigned later.
		GroupProfileActivity cancelling = profile;
		waitFor(cancelling::isFinishing);
		assertFalse(has(group(server, "500006"), "joiners", "100002"));
		// Cancelling a request removes the local record entirely instead of changing its status.
		assertNull(JgroupDao.findByNum("500006"));
		// Type 6 reports a cancelled request.
		assertEquals(6, shadowOf(profile).getResultIntent().getIntExtra("com.brinotro.jjg.parent.Type", -1));

		// an invitation: accept, then the button enters the timeline
		profile = openRow(list, "500005", GroupProfileActivity.class);
		// An invitation also shows the second button, which rejects it (see the next test).
		assertEquals(View.VISIBLE, profile.findViewById(R.id.group_profile_relevant_button).getVisibility());
		profile.findViewById(R.id.group_profile_mode_button).performClick();
		GroupProfileActivity accepting = profile;
		// Accepting keeps the screen open and changes the label to text_9; a second tap on that
		// button then opens the timeline.
		waitFor(() -> text(accepting, R.id.group_profile_mode_button).equals(accepting.getString(R.string.group_profile_text_9)));
		assertTrue(has(group(server, "500005"), "members", "100002"));
		assertFalse(has(group(server, "500005"), "invitees", "100002"));
		assertEquals(20, JgroupDao.findByNum("500005").status);
		profile.findViewById(R.id.group_profile_mode_button).performClick();
		follow(profile, GroupTimelineActivity.class);
	}

	@Test
	public void g4ProfileRejectInvitationAndQuit() throws Exception {
		GroupListActivity list = openGroupList();
		GroupProfileActivity profile = openRow(list, "500005", GroupProfileActivity.class);
		// The relevant button rejects the invitation.
		profile.findViewById(R.id.group_profile_relevant_button).performClick();
		waitFor(profile::isFinishing);
		assertFalse(has(group(server, "500005"), "invitees", "100002"));
		assertFalse(has(group(server, "500005"), "members", "100002"));
		assertNull(JgroupDao.findByNum("500005"));
		// Type 2 reports a rejected invitation, which leaves her out of both invitees and members.
		assertEquals(2, shadowOf(profile).getResultIntent().getIntExtra("com.brinotro.jjg.parent.Type", -1));

		// a group she is a plain member of: quit, after confirming
		GroupProfileActivity member = openRow(list, "500003", GroupProfileActivity.class);
		assertEquals(member.getString(R.string.group_profile_text_7), text(member, R.id.group_profile_mode_button));
		member.findViewById(R.id.group_profile_mode_button).performClick();
		// Quitting waits for the confirmation; without the positive press nothing is sent.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(member::isFinishing);
		assertFalse(has(group(server, "500003"), "members", "100002"));
		assertNull(JgroupDao.findByNum("500003"));
		// Type 4 reports a quit.
		assertEquals(4, shadowOf(member).getResultIntent().getIntExtra("com.brinotro.jjg.parent.Type", -1));
	}

	/**
	 * Every edit row holds a child with the same common_input id, so the lookup goes through the
	 * row first.
	 */
	private static EditText input(Activity a, int rowId) {
		return (EditText) a.findViewById(rowId).findViewById(R.id.common_input);
	}

	@Test
	public void g5EditGroup() throws Exception {
		// For the owner, the row of 500002 opens the edit screen rather than the profile.
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		assertEquals("周末足球群", input(edit, R.id.group_edit_name).getText().toString());
		// a change, then back: the discard prompt; "no" stays, "yes" leaves with nothing sent
		input(edit, R.id.group_edit_name).setText("周末足球俱乐部");
		// Back with an unsaved change raises the discard prompt; "no" keeps the screen and its
		// text.
		edit.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(edit.isFinishing());

		input(edit, R.id.group_edit_desc).setText("每周六上午踢球");
		edit.findViewById(R.id.group_edit_secret).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // secret
		edit.findViewById(R.id.group_edit_quit_section).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // quitting disabled
		// Zone 1 of the edit screen's title bar saves all the changes in one go.
		clickZone(edit, R.id.title_bar, 1);
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.toast_group_delete_success), ShadowToast.getTextOfLatestToast());
		// Checks the server first, then the local record that the save updated.
		JSONObject g = group(server, "500002");
		assertEquals("周末足球俱乐部", g.optString("name"));
		assertEquals("每周六上午踢球", g.optString("desc"));
		assertEquals(1, g.optInt("secret"));
		assertEquals(1, g.optInt("disableQuit"));
		assertEquals("周末足球俱乐部", JgroupDao.findByNum("500002").name);
		assertTrue(JgroupDao.findByNum("500002").secret);
		assertTrue(JgroupDao.findByNum("500002").disableQuit);
	}

	/** G5: a typed name and a chosen setting stay when the person leaves the screen and comes back. */
	@Test
	public void g5EditsStayAfterLeavingAndComingBack() throws Exception {
		// Takes the intent of the screen that the list opened and builds a second instance with
		// its own controller, so pause and resume can be driven.
		Intent intent = openRow(openGroupList(), "500002", GroupEditActivity.class).getIntent();
		ActivityController<GroupEditActivity> c = Robolectric.buildActivity(GroupEditActivity.class, intent).setup();
		GroupEditActivity edit = c.get();
		input(edit, R.id.group_edit_name).setText("周末足球俱乐部");
		edit.findViewById(R.id.group_edit_secret).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // secret
		c.pause().resume(); // e.g. to the icon grid and back
		// The typed name must survive pause and resume, not be refilled from the stored group.
		assertEquals("周末足球俱乐部", input(edit, R.id.group_edit_name).getText().toString());
		clickZone(edit, R.id.title_bar, 1);
		waitFor(edit::isFinishing);
		// After the round trip, both the name and the secret choice still reach the server.
		assertEquals("周末足球俱乐部", group(server, "500002").optString("name"));
		assertEquals(1, group(server, "500002").optInt("secret"));
	}

	@Test
	public void g5DiscardChanges() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		// A settings change alone is enough to raise the discard prompt on back.
		edit.findViewById(R.id.group_edit_quit_section).performClick();
		shadowOf(latestDialog()).clickOnItem(1); // quitting disabled
		edit.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		// Lets pending work run, so any request that was wrongly sent would show up on the server.
		settle();
		assertEquals(0, group(server, "500002").optInt("disableQuit"));
		// disableQuit is still 0 and v is still 1, so nothing was written.
		assertEquals(1, group(server, "500002").optInt("v"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void g6ChangeGroupIcon() throws Exception {
		new SignInRequest().execute(null); // the file server, as the main screen asks for it
		// Reports external storage as mounted before the picture screens open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		edit.findViewById(R.id.group_edit_option_zero).performClick();
		// The grid is started for a result; its intent carries Type 0 and the group's number.
		ShadowActivity.IntentForResult grid = startedForResult(edit, 25);
		assertEquals(0, grid.intent.getIntExtra("com.brinotro.jjg.parent.Type", -1));
		assertEquals("500002", grid.intent.getStringExtra("com.brinotro.jjg.parent.String"));
		// Built from the same intent, so the grid sees those extras.
		PhotoGridActivity photos = Robolectric.buildActivity(PhotoGridActivity.class, grid.intent).setup().get();

		// the chooser (media area) hands back a picture
		File picture = File.createTempFile("icon", ".png");
		// A 64×64 red bitmap is written as a PNG to a temp file; try-with-resources closes the
		// stream before the path is handed on.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The grid's title bar zone opens the chooser; the test answers it directly with the file
		// path and Type 0.
		clickZone(photos, R.id.titleBar, 1);
		ShadowActivity.IntentForResult choose = startedForResult(photos, 20);
		shadowOf(photos).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("com.brinotro.jjg.parent.String", picture.getPath()).putExtra("com.brinotro.jjg.parent.Type", 0));
		// The upload is asynchronous, so the test records the old icon URL and waits for the
		// server to replace it.
		String before = group(server, "500002").optString("icon");
		waitFor(() -> !group(server, "500002").optString("icon").equals(before));
		String icon = group(server, "500002").optString("icon");
		assertTrue(icon, icon.contains("/2/f/"));
		// The local record catches up after the server does, so it is polled separately.
		waitFor(() -> icon.equals(JgroupDao.findByNum("500002").icon));

		// Back from the grid delivers its result to the edit screen, which must stay open.
		photos.onBackPressed();
		shadowOf(edit).receiveResult(grid.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void g7CloseGroup() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		// For the owner, the quit row reads group_delete; g8 shows the admin's label.
		assertEquals(edit.getString(R.string.group_delete), text(edit, R.id.group_edit_quit));
		edit.findViewById(R.id.group_edit_quit).performClick();
		((EditText) latestDialog().findViewById(R.id.text_input_view_2)).setText("liumin2024");
		// The password typed into the dialog goes with the positive press.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		assertEquals(edit.getString(R.string.toast_group_edit_success), ShadowToast.getTextOfLatestToast());
		// The server keeps the group, marked closed, while the local record is removed.
		assertTrue(group(server, "500002").optBoolean("closed"));
		assertNull(JgroupDao.findByNum("500002"));
	}

	@Test
	public void g8QuitGroup() throws Exception {
		// A second sign-in over the one from @Before.
		signIn("100003", "zhaojing88"); // admin of 周末足球群: the edit screen offers quitting
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		// For an admin, the same row offers quitting instead of closing.
		assertEquals(edit.getString(R.string.group_edit_label_quit), text(edit, R.id.group_edit_quit));
		edit.findViewById(R.id.group_edit_quit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		// Leaving removes her from both the members list and the admin list.
		assertFalse(has(group(server, "500002"), "members", "100003"));
		assertFalse(has(group(server, "500002"), "admin", "100003"));
		assertNull(JgroupDao.findByNum("500002"));
	}

	@Test
	public void g9MembersPagingAndSearch() throws Exception {
		// openTimeline opens the group's timeline; zone 1 of its title bar opens the members.
		GroupTimelineActivity timeline = openTimeline("500002");
		clickZone(timeline, R.id.title_bar, 1);
		GroupMembersActivity members = follow(timeline, GroupMembersActivity.class);
		ListView list = (ListView) members.findViewById(R.id.group_members_list);
		// The ListView wraps its adapter in HeaderViewListAdapter; unwrapping it counts only
		// members, not header or footer rows.
		ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 20 of the 23 members.
		waitFor(() -> shown.getCount() == 20);
		// owner first, then the admin, then the others in order
		assertEquals("100002", ((User) shown.getItem(0)).num);
		assertEquals("100003", ((User) shown.getItem(1)).num);
		// Load-more stays enabled while pages remain.
		assertTrue(((PullToRefreshListView) list).isLoadMoreEnabled());
		// a member of the page not loaded yet is found on the server
		EditText search = (EditText) members.findViewById(R.id.group_members_search);
		search.setText("施磊");
		// Advances the main looper by a second, so delayed search work runs before the wait.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> shown.getCount() == 1);
		assertEquals("100023", ((User) shown.getItem(0)).num);
		search.setText("");
		// the "more" row loads the second page: 23 in all
		tapRow(list, shown.getCount() + 1);
		waitFor(() -> shown.getCount() == 23);
		assertEquals("100023", ((User) shown.getItem(22)).num);
		// With all 23 loaded, load-more turns off.
		assertFalse(((PullToRefreshListView) list).isLoadMoreEnabled());

		((EditText) members.findViewById(R.id.group_members_search)).setText("孙丽");
		waitFor(() -> shown.getCount() == 1);
		assertEquals("100004", ((User) shown.getItem(0)).num);
		((EditText) members.findViewById(R.id.group_members_search)).setText("");
		// With every page loaded, clearing the text restores all 23 at once, with no wait.
		assertEquals(23, shown.getCount());
	}

	/** Taps the member's row in member management; returns the labels of the menu it opens. */
	private static List<String> memberMenu(MemberManageActivity manage, String num) {
		// Starts at 1 to skip the header row, matches by User number, and reads the labels of the
		// dialog that the tap opens.
		ListView list = (ListView) manage.findViewById(R.id.list_view);
		for (int i = 1; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof User && num.equals(((User) item).num)) {
				tapRow(list, i);
				List<String> labels = new ArrayList<String>();
				for (CharSequence c : shadowOf(latestDialog()).getItems()) {
					labels.add(c.toString());
				}
				return labels;
			}
		}
		throw new AssertionError("member not listed: " + num);
	}

	/** Picks the menu entry with this label and waits for the server's answer. */
	private static void pick(Activity a, List<String> menu, int label) throws Exception {
		// Looks the entry up by its label, so the test does not depend on menu order; a missing
		// label fails with the whole menu in the message.
		int index = menu.indexOf(a.getString(label));
		assertTrue(a.getString(label) + " not in " + menu, index >= 0);
		shadowOf(latestDialog()).clickOnItem(index);
		// settle waits for the server's answer before the caller checks it.
		settle();
	}

	private static int standinRights(JSONObject g, String num) {
		JSONObject own = g.optJSONObject("rights");
		// A missing rights object or entry counts as 10: with rights {"100001":2}, 100001 gives 2
		// and 100004 gives 10.
		return own != null && own.has(num) ? own.optInt(num) : 10;
	}

	@Test
	public void g10ManageMembers() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		edit.findViewById(R.id.group_edit_members).performClick();
		MemberManageActivity manage = follow(edit, MemberManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.list_view);
		// Waits until the list has more than 20 rows, so the first page is in.
		waitFor(() -> list.getCount() > 20);
		// 施磊 (100023), of the page not loaded yet, is found on the server
		EditText search = (EditText) manage.findViewById(R.id.ytext_search_edit);
		search.setText("施磊");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> shown.getCount() == 1);
		assertEquals("100023", ((User) shown.getItem(0)).num);
		search.setText("");

		// 张伟 (100001), a common member: forbid posting, then commenting
		pick(manage, memberMenu(manage, "100001"), R.string.member_permission_click_text_6);
		// Forbidding posting sets 2; also forbidding comments drops it to 0, and the local check
		// then refuses comments.
		assertEquals(2, standinRights(group(server, "500002"), "100001"));
		pick(manage, memberMenu(manage, "100001"), R.string.member_permission_click_text_5);
		assertEquals(0, standinRights(group(server, "500002"), "100001"));
		assertFalse(JgroupDao.findByNum("500002").isOkToComment("100001"));
		// 孙丽 (100004) may not post: allow it
		pick(manage, memberMenu(manage, "100004"), R.string.member_permission_click_text_2);
		// Allowing posting again gives 10, the same value as having no entry.
		assertEquals(10, standinRights(group(server, "500002"), "100004"));
		// 周杰 (100005) becomes an admin, 赵静 (100003) no longer is one
		pick(manage, memberMenu(manage, "100005"), R.string.member_permission_click_text_7);
		assertTrue(has(group(server, "500002"), "admin", "100005"));
		List<String> adminMenu = memberMenu(manage, "100003");
		// An admin's menu has only two entries.
		assertEquals(2, adminMenu.size()); // remove admin, cancel
		pick(manage, adminMenu, R.string.member_permission_click_text_3);
		assertFalse(has(group(server, "500002"), "admin", "100003"));
		// 吴芳 (100006) is removed from the group and the list
		int before = list.getCount();
		pick(manage, memberMenu(manage, "100006"), R.string.member_permission_click_text_4);
		assertFalse(has(group(server, "500002"), "members", "100006"));
		// Removal also takes the row out of the list, so the count drops by one.
		assertEquals(before - 1, list.getCount());
	}

	/** The group's edit screen → "invite" row → the contact list, with its class row loaded. */
	private InviteContactListActivity openInvite() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		edit.findViewById(R.id.group_edit_add_contact).performClick();
		// Uses followShown from TimelineSteps instead of follow, then waits for the "c1" row.
		InviteContactListActivity invite = TimelineSteps.followShown(edit, InviteContactListActivity.class);
		waitFor(() -> rowOf(invite, "c1") >= 0);
		return invite;
	}

	/** Position of the contact list row of a user or class, or -1. */
	private static int rowOf(InviteContactListActivity invite, String key) {
		// userNum holds class keys such as "c1" as well as user numbers; returns -1 when no row
		// matches.
		ListView list = (ListView) invite.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ContactRow && key.equals(((ContactRow) row).userNum)) {
				return i;
			}
		}
		return -1;
	}

	private static void tapContact(InviteContactListActivity invite, String key) throws Exception {
		// Waits for the row to appear, taps it, then idles the main looper so the selection has
		// been applied.
		waitFor(() -> rowOf(invite, key) >= 0);
		tapRow((ListView) invite.findViewById(R.id.list), rowOf(invite, key));
		ShadowLooper.idleMainLooper();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as the selected bar lays out on a device
	public void g11InviteUsersAndClasses() throws Exception {
		// one teacher of the class
		InviteContactListActivity invite = openInvite();
		// Tapping the class row shows its members in the list.
		tapContact(invite, "c1");
		assertTrue(invite.findViewById(R.id.list).isShown()); // the class's members, without the search bar
		tapContact(invite, "200001");
		// assertPicksWhole checks the bar of selected entries.
		TimelineSteps.assertPicksWhole((ViewGroup) invite.findViewById(R.id.selectedList));
		invite.findViewById(R.id.btn_submit).performClick();
		waitFor(invite::isFinishing);
		assertEquals(invite.getString(R.string.invitation_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(has(group(server, "500002"), "invitees", "200001"));
		// Only the one picked teacher is invited, not others from the class.
		assertFalse(has(group(server, "500002"), "invitees", "300001"));

		// the whole class: everyone of it not in the group yet
		InviteContactListActivity again = openInvite();
		tapContact(again, "c1");
		// After opening the class, zone 1 of the title bar picks all of it, so submitting invites
		// everyone not yet in the group.
		clickZone(again, R.id.title_bar, 1);
		again.findViewById(R.id.btn_submit).performClick();
		waitFor(again::isFinishing);
		JSONObject g = group(server, "500002");
		for (String num : new String[] {"200001", "200002", "200003", "300001", "300002", "300003"}) {
			assertTrue(num, has(g, "invitees", num));
		}
		assertFalse(has(g, "invitees", "100001")); // already a member
	}

	@Test
	public void g11InviteAUserFoundBySearch() throws Exception {
		InviteContactListActivity invite = openInvite();
		// 200003 is not listed until a search for the name brings the row up.
		assertEquals(-1, rowOf(invite, "200003"));
		((EditText) invite.findViewById(R.id.search_edit)).setText("林芳");
		tapContact(invite, "200003");
		invite.findViewById(R.id.btn_submit).performClick();
		waitFor(invite::isFinishing);
		assertTrue(has(group(server, "500002"), "invitees", "200003"));
	}

	@Test
	public void g12CancelInvitee() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		edit.findViewById(R.id.group_edit_add_invite).performClick();
		InviteeActivity invitees = follow(edit, InviteeActivity.class);
		ListView list = (ListView) invitees.findViewById(R.id.invitee_list);
		// The fixture group has one invitee, 200002.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("200002", ((User) list.getAdapter().getItem(0)).num);
		tapRow(list, 0);
		// Entry 0 of the row's menu cancels the invitation.
		shadowOf(latestDialog()).clickOnItem(0);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertFalse(has(group(server, "500002"), "invitees", "200002"));
		// With no invitees left, the empty view shows.
		assertEquals(View.VISIBLE, invitees.findViewById(R.id.invitee_empty).getVisibility());
	}

	@Test
	public void g13ApproveAndRejectJoiners() throws Exception {
		GroupEditActivity edit = openRow(openGroupList(), "500002", GroupEditActivity.class);
		edit.findViewById(R.id.group_edit_waiting).performClick();
		WaitingActivity waiting = follow(edit, WaitingActivity.class);
		ListView list = (ListView) waiting.findViewById(R.id.iv_joiners);
		// The two joiners load asynchronously; 100024 comes first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("100024", ((User) list.getAdapter().getItem(0)).num);

		// getView builds a fresh row for position 0, and its buttons act on that joiner.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_accept).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(has(group(server, "500002"), "members", "100024"));
		assertFalse(has(group(server, "500002"), "joiners", "100024"));

		// After the accept, position 0 holds the remaining joiner, 100025, who ends up in neither
		// list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_reject).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertFalse(has(group(server, "500002"), "members", "100025"));
		assertFalse(has(group(server, "500002"), "joiners", "100025"));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_empty_hint).getVisibility());
	}
}

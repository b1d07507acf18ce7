/*
 * Checks the group rules against a test API server. Each test starts the server through Host,
 * signs in as 100002 and loads the group list, then stops the server afterwards. Where a rule
 * shows on a screen, the test drives that screen through Robolectric. Where only the server's
 * answer matters, it calls the request directly through codeOf and then reads the server's own
 * records to confirm nothing changed. signIn switches the acting account partway through a test,
 * so every later request runs as that account.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.GroupSteps.clickZone;
import static com.brinotro.jjg.parent.jobs.GroupSteps.group;
import static com.brinotro.jjg.parent.jobs.GroupSteps.latestDialog;
import static com.brinotro.jjg.parent.jobs.GroupSteps.press;
import static com.brinotro.jjg.parent.jobs.GroupSteps.signIn;
import static com.brinotro.jjg.parent.jobs.GroupSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.BaseRequest;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.ui.activity.CreateGroupActivity;
import com.brinotro.jjg.parent.ui.activity.GroupEditActivity;
import com.brinotro.jjg.parent.ui.activity.GroupProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * The rules the group jobs rest on: names (20005 taken, 20006 empty), rights (a member without
 * them is refused: 403), closing (owner and password; a closed group is gone: 404), secret groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

	/**
	 * Started fresh for each test; group() and server.state() read its records to confirm what a
	 * refused request left unchanged.
	 */
	private ApiServer server;

	@Before
	public void start() {
		server = Host.start();
		signIn("100002", "liumin2024");
		// Loads the signed-in account's groups before any test, so open() can look a group up by
		// number in JgroupDao.
		GroupRequest.listGroups().execute(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Runs a request on the calling thread and turns the outcome into a number: 0 when execute
	 * returns, otherwise the code the ErrorCodeException carries (403 refused, 404 gone). Any
	 * other exception propagates and fails the test.
	 */
	static int codeOf(BaseRequest request) {
		try {
			request.execute(null);
			return 0;
		} catch (ErrorCodeException e) {
			return e.getErrorCode();
		}
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into the text "null", so the equals and contains
		// checks in waitFor return false instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private static <T extends android.app.Activity> T open(Class<T> screen, String groupNum) {
		// The group record goes under the "Object" extra and true under the "flag" extra. setup()
		// creates, starts and resumes the screen, so its views exist when it is returned.
		Intent intent = new Intent(JJGApp.appContext, screen).putExtra("com.brinotro.jjg.parent.Object",
				JgroupDao.findByNum(groupNum)).putExtra("com.brinotro.jjg.parent.flag", true);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void createRefusesAnEmptyOrTakenName() throws Exception {
		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		EditText name = (EditText) create.findViewById(R.id.group_edit_name).findViewById(R.id.common_input);
		// A name of only spaces must count as empty.
		name.setText("   ");
		// Zone 1 is the title bar's right-hand zone, used here to submit.
		clickZone(create, R.id.title_bar, 1);
		waitFor(() -> message(latestDialog()).equals(create.getString(R.string.submit_name_empty)));
		assertEquals(create.getString(R.string.submit_name_empty), message(latestDialog()));
		// Closes the empty-name dialog before the second attempt.
		press(DialogInterface.BUTTON_NEUTRAL);

		name.setText("亲子阅读群");
		clickZone(create, R.id.title_bar, 1);
		// Matching on the name keeps this wait from being satisfied by the earlier empty-name
		// dialog.
		waitFor(() -> message(latestDialog()).contains("亲子阅读群"));
		assertEquals(create.getString(R.string.submit_name_exists, "亲子阅读群"), message(latestDialog()));
		assertFalse(create.isFinishing());
		// The server still holds six groups, so the refused create added no record.
		assertEquals(6, server.state().list("groups").length());
	}

	@Test
	public void editRefusesATakenNameAndMembersWithoutRights() throws Exception {
		GroupEditActivity edit = open(GroupEditActivity.class, "500002");
		((EditText) edit.findViewById(R.id.group_edit_name).findViewById(R.id.common_input)).setText("亲子阅读群");
		clickZone(edit, R.id.title_bar, 1);
		// Unlike the create test, no dialog exists yet here, so a null check comes first.
		waitFor(() -> latestDialog() != null && message(latestDialog()).contains("亲子阅读群"));
		assertEquals(edit.getString(R.string.alert_group_repear_name, "亲子阅读群"), message(latestDialog()));
		// The server keeps the old name of 500002 after the refused rename.
		assertEquals("周末足球群", group(server, "500002").optString("name"));

		// 刘敏 is a plain member of 亲子阅读群 (500003): no settings, no rights over members
		assertEquals(403, codeOf(GroupRequest.editGroup("500003", "我的群", null, null, false)));
		// Every member-management request from a plain member gets 403.
		assertEquals(403, codeOf(GroupMembershipRequest.setPermission("500003", "100001", 0)));
		assertEquals(403, codeOf(GroupMembershipRequest.removeUser("500003", "100001")));
		assertEquals(403, codeOf(GroupMembershipRequest.fetchJoiners("500003")));
		assertEquals(403, codeOf(GroupMembershipRequest.invite("500003", java.util.List.of("300001"), null)));
		assertEquals("亲子阅读群", group(server, "500003").optString("name"));
		// an admin manages members but not other admins
		signIn("100003", "zhaojing88");
		// An admin can neither promote another member nor remove 100002.
		assertEquals(403, codeOf(GroupMembershipRequest.addAdmin("500002", "100001")));
		assertEquals(403, codeOf(GroupMembershipRequest.removeUser("500002", "100002")));
	}

	@Test
	public void noQuittingAClassGroup() throws Exception {
		// the class group disables quitting: the profile offers nothing, the server refuses
		GroupProfileActivity profile = open(GroupProfileActivity.class, "500001");
		assertEquals(View.GONE, profile.findViewById(R.id.group_profile_mode_button).getVisibility());
		// The server refuses the quit on its own as well, not just the hidden button.
		assertEquals(403, codeOf(GroupMembershipRequest.quit(JgroupDao.findByNum("500001"))));
		// 100002 is still in the group's members on the server.
		assertTrue(group(server, "500001").optJSONArray("members").toString().contains("100002"));
	}

	@Test
	public void closingNeedsTheOwnersPasswordAndLeavesNothing() throws Exception {
		GroupEditActivity edit = open(GroupEditActivity.class, "500002");
		edit.findViewById(R.id.group_edit_quit).performClick();
		((EditText) latestDialog().findViewById(R.id.text_input_view_2)).setText("wrongpass1");
		press(DialogInterface.BUTTON_POSITIVE);
		// The server's answer arrives from background work, so the check waits for the toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(edit.getString(R.string.toast_group_find_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// A wrong password leaves the group open on the server.
		assertFalse(group(server, "500002").optBoolean("closed"));

		signIn("100003", "zhaojing88"); // the admin may not close it
		assertEquals(403, codeOf(GroupMembershipRequest.close("500002", "zhaojing88")));
		signIn("100002", "liumin2024");
		// A 0 result means the close request returned without an error code.
		assertEquals(0, codeOf(GroupMembershipRequest.close("500002", "liumin2024")));
		// gone for everyone: 404 for its profile, members and a join
		assertEquals(404, codeOf(GroupRequest.getGroup("500002")));
		assertEquals(404, codeOf(GroupRequest.listMembers("500002", 0, 20)));
		signIn("100001", "123456");
		// A bare record with only num set is what join is given here.
		Jgroup closed = new Jgroup();
		closed.num = "500002";
		assertEquals(404, codeOf(GroupMembershipRequest.join(closed)));
	}

	@Test
	public void secretGroupsAreHiddenAndClosedToJoining() throws Exception {
		signIn("100001", "123456");
		GroupRequest search = GroupRequest.searchGroups("春游");
		search.execute(null);
		// The search returns no groups for this term while 100001 is signed in.
		assertEquals(0, search.getResultGroups().size());
		Jgroup secret = new Jgroup();
		secret.num = "500005";
		assertEquals(403, codeOf(GroupMembershipRequest.join(secret)));
		// Fetching the secret group's profile gets 403, where a closed group gets 404.
		assertEquals(403, codeOf(GroupRequest.getGroup("500005")));
	}
}

/*
 * Runs the start-up and account flows through the real screens under Robolectric, with a fresh
 * ApiServer for every test. Each screen change is followed through AccountSteps.next and open,
 * which read the recorded start intent and build the next activity from it. Some tests call
 * request classes directly (SignRequest, ProfileRequest, GroupMembershipRequest) to set up a
 * signed-in state or to probe the server. codeOf turns a request's ErrorCodeException into a
 * number, so a token can be checked as accepted (0) or refused (401). Server state shows what a
 * flow changed remotely, and AccountDao shows what the app kept locally.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.AccountSteps.P;
import static com.brinotro.jjg.parent.jobs.AccountSteps.dialog;
import static com.brinotro.jjg.parent.jobs.AccountSteps.launch;
import static com.brinotro.jjg.parent.jobs.AccountSteps.message;
import static com.brinotro.jjg.parent.jobs.AccountSteps.next;
import static com.brinotro.jjg.parent.jobs.AccountSteps.open;
import static com.brinotro.jjg.parent.jobs.AccountSteps.screen;
import static com.brinotro.jjg.parent.jobs.AccountSteps.signInScreen;
import static com.brinotro.jjg.parent.jobs.AccountSteps.submit;
import static com.brinotro.jjg.parent.jobs.AccountSteps.text;
import static com.brinotro.jjg.parent.jobs.AccountSteps.titleRight;
import static com.brinotro.jjg.parent.jobs.AccountSteps.type;
import static com.brinotro.jjg.parent.jobs.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.RootActivity;
import com.brinotro.jjg.parent.ui.activity.AccountManageActivity;
import com.brinotro.jjg.parent.ui.activity.ActivateActivity;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.NotificationCenterActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoViewActivity;
import com.brinotro.jjg.parent.ui.activity.SecurityActivity;
import com.brinotro.jjg.parent.ui.activity.SettingActivity;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;
import com.brinotro.jjg.parent.ui.activity.SplashActivity;
import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Start and account jobs A2-A4, A12-A14: from the launcher through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInJobsTest {
	/**
	 * A new server comes up for each test and is stopped after it, so accounts, tokens and
	 * passwords start the same every time.
	 */
	ApiServer server;

	@Before
	public void start() {
		server = Host.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	// ---- helpers ----

	static int codeOf(Runnable request) {
		try {
			request.run();
			return 0;
		} catch (ErrorCodeException e) {
			return e.getErrorCode();
		}
	}

	// ---- jobs ----

	/** A2: first run → activation page 0 → page 1 → sign-in, whose Back returns to page 1. */
	@Test
	public void a2ActivationPagesLeadToSignIn() {
		// The first-time preference is left untouched here, so the splash hands over to the
		// activation screen; signInScreen sets it to false to reach sign-in instead.
		Intent activate = launch();
		assertEquals(ActivateActivity.class.getName(), screen(activate));
		ActivateActivity a = open(activate);
		ViewPager pager = (ViewPager) a.findViewById(R.id.activate_vp);
		// inviteTeacher moves the pager from page 0 to page 1; the looper is idled so the page
		// change is applied before it is read.
		a.findViewById(R.id.inviteTeacher).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		// The way button on page 1 starts the sign-in screen.
		a.findViewById(R.id.way).performClick();
		Intent signIn = next();
		assertEquals(SignInActivity.class.getName(), screen(signIn));
		SignInActivity s = open(signIn);
		// On this path the error link under the account field stays hidden.
		assertEquals(View.GONE, s.findViewById(R.id.account_active_error_input).getVisibility());
		// Back does not just close sign-in: it starts the activation screen again, and that screen
		// must open on page 1.
		s.onBackPressed();
		Intent back = next();
		assertEquals(ActivateActivity.class.getName(), screen(back));
		ActivateActivity again = open(back);
		assertEquals(1, ((ViewPager) again.findViewById(R.id.activate_vp)).getCurrentItem());
	}

	/** A3: later run → sign-in → the right password → main screen, signed in as that account. */
	@Test
	public void a3RightPasswordOpensMain() {
		SignInActivity s = signInScreen();
		submit(s, "100002", "liumin2024");
		Intent main = next();
		assertEquals(MainActivity.class.getName(), screen(main));
		Account account = AccountDao.getCurrentAccount();
		// Both fields hold the number that was typed, here 100002.
		assertEquals("100002", account.num);
		assertEquals("100002", account.accountString);
		// The stored token is accepted by the server, so the sign-in really created a session.
		assertEquals(0, codeOf(() -> ProfileRequest.fetch().execute(null)));
		// Sign-in closes itself after handing over to the main screen.
		assertTrue(s.isFinishing());
	}

	/** A4: forgotten password: account → answers → new password → signed in → main. */
	@Test
	public void a4ForgottenPasswordResetsAndSignsIn() {
		SignInActivity s = signInScreen();
		type(s, R.id.account_input, "100002");
		// This link starts the forgotten-password flow in SecurityActivity and carries over the
		// account typed above.
		s.findViewById(R.id.account_active_error_input).performClick();
		Intent security = next();
		assertEquals(SecurityActivity.class.getName(), screen(security));
		SecurityActivity sec = open(security);
		// The security screen is reached here by raw view ids; the account field must already hold
		// the number typed on sign-in.
		assertEquals("100002", ((EditText) sec.findViewById(2131231409)).getText().toString());
		// The first title-bar tap submits the account; the server reply then shows the question
		// panel.
		titleRight(sec, 2131231388);
		int[] rows = {2131231397, 2131231398, 2131231399};
		waitFor(() -> sec.findViewById(2131231395).getVisibility() == View.VISIBLE);
		String[] answers = {"杭州", "饺子", "小白"};
		String[] questions = {"你的出生地是？", "你最喜欢的食物是？", "你的第一个宠物叫什么？"};
		// The questions come from the server in stored order and are answered with the answers
		// saved for account 100002.
		for (int i = 0; i < 3; i++) {
			View row = sec.findViewById(rows[i]);
			String q = ((TextView) row.findViewById(2131230929)).getText().toString();
			assertEquals(questions[i], q);
			((EditText) row.findViewById(2131230930)).setText(answers[i]);
		}
		// Submitting the right answers makes the password panel visible.
		titleRight(sec, 2131231388);
		waitFor(() -> sec.findViewById(2131231400).getVisibility() == View.VISIBLE);
		// Only one password field is filled in this mode before submitting.
		type(sec, 2131231404, "newpass_1");
		titleRight(sec, 2131231388);
		// The reset also signs in and goes straight to the main screen.
		Intent main = next();
		assertEquals(MainActivity.class.getName(), screen(main));
		assertEquals("newpass_1", server.state().users.get("100002").optString("password"));
		assertEquals("100002", AccountDao.getAccountNum());
		// The account number is stored locally and the new session's token is accepted by the
		// server.
		assertEquals(0, codeOf(() -> ProfileRequest.fetch().execute(null)));
	}

	/** A12: main menu Quit → confirm → signed out on the server → splash → sign-in prefilled. */
	@Test
	public void a12QuitSignsOutToSplash() {
		SignInActivity s = signInScreen();
		submit(s, "100002", "liumin2024");
		MainActivity main = open(next());
		// The token is kept so the test can prove below that the server dropped it.
		String token = AccountDao.getCurrentAccount().token;
		GridView menu = (GridView) main.findViewById(R.id.grid_second);
		// Item 5 of the second grid is Quit; the item is clicked by position with no view.
		menu.performItemClick(null, 5, 5);
		AlertDialog confirm = dialog();
		// The neutral button confirms the quit.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent splash = next();
		assertEquals(SplashActivity.class.getName(), screen(splash));
		// The splash receives the signed-out account number, which it passes on so sign-in can be
		// prefilled.
		assertEquals("100002", splash.getStringExtra(P + "String"));
		assertNull(AccountDao.getCurrentAccount());
		// A copy of the account with the old token is made current again; the server answering 401
		// shows that the sign-out reached the server.
		Account stale = new Account("100002", token, "100002");
		stale.activate();
		assertEquals(401, codeOf(() -> ProfileRequest.fetch().execute(null)));
		// Clears the copy again so the splash finds no current account and routes to sign-in.
		AccountDao.clearAllAccounts();
		Activity sp = open(splash);
		// The splash hands over only after a delay, so one simulated second is run first.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent signIn = shadowOf(sp).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), screen(signIn));
		assertEquals("100002", signIn.getStringExtra(P + "String"));
	}

	/** A13: a user's profile shows the server's data; its message row opens a chat, the avatar the photo. */
	@Test
	public void a13UserProfileOpensChatAndPhoto() {
		// Direct requests set up a signed-in state and store user 200001 locally, so the profile
		// screen has data to show when it opens.
		SignRequest.signIn("100002", "liumin2024").execute(null);
		GroupMembershipRequest.fetchUser("200001").execute(null);
		Intent intent = new Intent(JJGApp.appContext, UserProfileActivity.class);
		intent.putExtra(P + "String", "200001");
		UserProfileActivity p = open(intent);
		assertEquals("200001", ((TextView) p.findViewById(R.id.tv_info_number)).getText().toString());
		assertEquals("王丽", ((TextView) p.findViewById(R.id.tv_info_nickname)).getText().toString());
		View send = p.findViewById(R.id.rl_send_message);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		Intent chat = next();
		assertEquals(ChatActivity.class.getName(), screen(chat));
		assertEquals("200001", chat.getStringExtra(P + "String"));
		// The chat intent carries both the user number and a true flag extra.
		assertTrue(chat.getBooleanExtra(P + "flag", false));
		p.findViewById(R.id.iv_profile_avatar).performClick();
		Intent photo = next();
		assertEquals(PhotoViewActivity.class.getName(), screen(photo));
		// The photo screen gets the user's icon value from the server and Type 1.
		assertEquals(server.state().users.get("200001").optString("icon"), photo.getStringExtra(P + "String"));
		assertEquals(1, photo.getIntExtra(P + "Type", 0));
	}

	/** A14: an expired token → the main screen's request gets 401 → alert → sign-in, account dropped. */
	@Test
	public void a14ExpiredSessionLeadsToSignIn() {
		// A current account with a token the server does not know makes the launch go to the main
		// screen, whose first request then fails.
		Account account = new Account("100002", "expired-token", "100002");
		account.activate();
		Intent main = launch();
		assertEquals(MainActivity.class.getName(), screen(main));
		open(main);
		AlertDialog alert = dialog();
		// The alert's message is compared with a string resource fetched by its raw id.
		assertEquals(text(0x7f090022), message(alert));
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent signIn = next();
		assertEquals(SignInActivity.class.getName(), screen(signIn));
		assertEquals("100002", signIn.getStringExtra(P + "String"));
		// After the alert the account is no longer current, and sign-in is prefilled with its
		// number.
		assertNull(AccountDao.getCurrentAccount());
	}

	// ---- rules and error paths ----

	/** Sign-in input checks, then the server's refusal of a wrong password, each with its message. */
	@Test
	public void signInRefusesBadInputAndWrongPassword() {
		SignInActivity s = signInScreen();
		// An empty account is refused on the device, and the dialog must be dismissed before the
		// next try.
		submit(s, "", "liumin2024");
		AlertDialog d = dialog();
		assertEquals(text(0x7f0901aa), message(d));
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// A five-character password is refused on the device as well.
		submit(s, "100002", "12345");
		d = dialog();
		assertEquals(text(0x7f0901ac), message(d));
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The wrong-password reply comes from the server later, so the test keeps this dialog and
		// waits for a newer one to appear.
		AlertDialog shortPassword = d;
		submit(s, "100002", "wrong_pass");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shortPassword);
		assertEquals(text(0x7f0901af), message(dialog()));
		assertNull(AccountDao.getCurrentAccount());
		// No screen was started and no account became current after any of the three refusals.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Saved accounts on the sign-in screen: one without a token prefills, one with a token signs in. */
	@Test
	public void savedAccountsGridPrefillsOrSignsIn() {
		// Signing in as 100003 and then logging off leaves it saved without a token; 100002 is
		// signed in after it.
		SignRequest.signIn("100003", "zhaojing88").execute(null);
		Account.logoff();
		SignRequest.signIn("100002", "liumin2024").execute(null);
		// After this call the grid still lists both accounts: 100003 at position 0 and 100002 at
		// position 1.
		AccountDao.clearAllAccounts();
		SignInActivity s = signInScreen();
		GridView grid = (GridView) s.findViewById(R.id.account_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// The tokenless account only fills the account field.
		grid.performItemClick(null, 0, 0);
		assertEquals("100003", ((EditText) s.findViewById(R.id.account_input)).getText().toString());
		// The account with a token signs in straight away and opens the main screen.
		grid.performItemClick(null, 1, 1);
		assertEquals(MainActivity.class.getName(), screen(next()));
		assertEquals("100002", AccountDao.getAccountNum());
	}

	/** Settings → account management: switch to a stored account, remove one, sign out. */
	@Test
	public void accountManageSwitchesRemovesAndSignsOut() {
		// Both accounts are signed in with their profiles fetched, so account management can list
		// them; 100002 is current.
		SignRequest.signIn("100003", "zhaojing88").execute(null);
		ProfileRequest.fetch().execute(null);
		SignRequest.signIn("100002", "liumin2024").execute(null);
		ProfileRequest.fetch().execute(null);
		SettingActivity settings = open(new Intent(JJGApp.appContext, SettingActivity.class));
		// The right zone of the settings title bar opens account management.
		titleRight(settings, R.id.titlebar);
		Intent manage = next();
		AccountManageActivity m = open(manage);
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.accountContainer);
		// Three rows: the two accounts and, last, the sign-out row used below.
		assertEquals(3, rows.getChildCount());
		// Row 0 is 100003; tapping it switches to that account and opens the main screen.
		rows.getChildAt(0).performClick();
		assertEquals(MainActivity.class.getName(), screen(next()));
		assertEquals("100003", AccountDao.getAccountNum());
		// The activity is rebuilt from the same intent so its rows reflect the account switch.
		m = open(manage);
		rows = (ViewGroup) m.findViewById(R.id.accountContainer);
		titleRight(m, R.id.account_manage_titlebar);
		rows.getChildAt(1).findViewById(R.id.remove).performClick();
		assertEquals(2, rows.getChildCount());
		// Removing the row also removes the stored account, leaving one.
		assertEquals(1, AccountDao.listAccounts().size());
		titleRight(m, R.id.account_manage_titlebar);
		// The last row signs out and opens sign-in with no current account.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		assertEquals(SignInActivity.class.getName(), screen(next()));
		assertNull(AccountDao.getCurrentAccount());
	}

	/** A push for another account: its notification opens sign-in, and signing in opens the notification centre. */
	@Test
	public void pushForAnotherAccountSignsInThenOpensItsScreen() {
		SignRequest.signIn("100002", "liumin2024").execute(null);
		PushNotification push = new PushNotification();
		// The push is addressed to 100003 while 100002 is signed in.
		push.receiverNum = "100003";
		push.alert = "新消息";
		push.badge = 1;
		PushNotificationHelper.showPushNotification(push);
		NotificationManager nm = (NotificationManager) JJGApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's PendingIntent keeps the intent it would start, so the test can replay
		// the tap.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		// RootActivity handles the tap; because the receiver is not the current account, it starts
		// sign-in prefilled with the receiver.
		Robolectric.buildActivity(RootActivity.class, tapped).setup();
		Intent signIn = next();
		assertEquals(SignInActivity.class.getName(), screen(signIn));
		assertEquals("100003", signIn.getStringExtra(P + "String"));
		SignInActivity s = open(signIn);
		type(s, R.id.pwd_input, "zhaojing88");
		s.findViewById(R.id.signin_btn).performClick();
		// After signing in, the app opens the notification centre for the push instead of the main
		// screen.
		Intent target = next();
		assertEquals(NotificationCenterActivity.class.getName(), screen(target));
		assertEquals("100003", AccountDao.getAccountNum());
	}

	/** Forgotten password: an unknown account is refused in mode 3, wrong answers keep mode 4. */
	@Test
	public void forgottenPasswordRefusesUnknownAccountAndWrongAnswers() {
		Intent intent = new Intent(JJGApp.appContext, SecurityActivity.class);
		// Type 3 starts the forgotten-password mode, with Object holding the account number
		// 999999, which the server does not know.
		intent.putExtra(P + "Type", 3);
		intent.putExtra(P + "Object", "999999");
		SecurityActivity sec = open(intent);
		titleRight(sec, 2131231388);
		waitFor(() -> text(0x7f090242).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text(0x7f090242), ShadowToast.getTextOfLatestToast());
		// After the refusal the account field reads empty, so a new number has to be typed.
		assertEquals("", ((EditText) sec.findViewById(2131231409)).getText().toString());
		type(sec, 2131231409, "100002");
		titleRight(sec, 2131231388);
		waitFor(() -> sec.findViewById(2131231395).getVisibility() == View.VISIBLE);
		int[] rows = {2131231397, 2131231398, 2131231399};
		// Every row gets the same wrong answer.
		for (int row : rows) {
			((EditText) sec.findViewById(row).findViewById(2131230930)).setText("上海");
		}
		titleRight(sec, 2131231388);
		// The wrong-answer toast arrives with the server reply, so the test waits for it.
		waitFor(() -> text(0x7f090249).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text(0x7f090249), ShadowToast.getTextOfLatestToast());
		// The question panel stays visible for another try, and the password on the server is
		// unchanged.
		assertEquals(View.VISIBLE, sec.findViewById(2131231395).getVisibility());
		assertEquals("liumin2024", server.state().users.get("100002").optString("password"));
	}

	/** A user deleted on the server: the profile's refresh swaps the message row for the removal hint. */
	@Test
	public void profileRefreshShowsAUserDeletedOnTheServer() throws Exception {
		SignRequest.signIn("100002", "liumin2024").execute(null);
		// The user is fetched and stored locally first, so the profile opens from cached data.
		GroupMembershipRequest.fetchUser("100003").execute(null);
		// The deletion is made only on the server after caching, so only the profile's own refresh
		// can discover it.
		server.state().users.get("100003").put("deleted", true);
		Intent intent = new Intent(JJGApp.appContext, UserProfileActivity.class);
		intent.putExtra(P + "String", "100003");
		UserProfileActivity p = open(intent);
		View hint = p.findViewById(R.id.tv_recommend_remove);
		// The removal hint appears when the refresh returns; the message row is then hidden.
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.rl_send_message).getVisibility());
	}
}

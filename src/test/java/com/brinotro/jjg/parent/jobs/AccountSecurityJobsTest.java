/*
 * Drives the account-security screens through Robolectric against a fresh ApiServer for every
 * test, then checks both what the screens show and what the server stored. Each test signs in with
 * AccountSteps.signIn and reaches the security overview from Settings through openSecurity. From
 * there it either confirms the current password in a dialog (enterPassword), which switches the
 * overview to a form or question panel, or follows a row to SecurityBindActivity (openBind) and
 * later feeds that screen's result back with returnResult. Server replies arrive through
 * background work, so every step that depends on one goes through waitFor before asserting. The
 * first four tests walk the successful paths; the rest cover refusals that must leave server state
 * unchanged.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.AccountSteps.latestDialogMessage;
import static com.brinotro.jjg.parent.jobs.AccountSteps.shown;
import static com.brinotro.jjg.parent.jobs.AccountSteps.signIn;
import static com.brinotro.jjg.parent.jobs.AccountSteps.text;
import static com.brinotro.jjg.parent.jobs.AccountSteps.titleRight;
import static com.brinotro.jjg.parent.jobs.AccountSteps.type;
import static com.brinotro.jjg.parent.jobs.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.ui.activity.SecurityActivity;
import com.brinotro.jjg.parent.ui.activity.SecurityBindActivity;
import com.brinotro.jjg.parent.ui.activity.SettingActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** A8–A11: Settings → safety → change password, security questions, bind mobile, bind e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityJobsTest {

	/**
	 * Replaced before each test and stopped after it, so data changed by one test never reaches
	 * the next; tests read server.state() to prove what a request really stored.
	 */
	private ApiServer server;

	@Before
	public void startServer() {
		server = Host.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Settings → "safety" row → the security overview (Type 6). */
	private static Activity openSecurity() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the row is clicked.
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.row_safety).performClick();
		// Robolectric only records the start request, so the test reads the intent and builds the
		// next activity from it itself.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SecurityActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the assertion instead of matching a real
		// type.
		assertEquals(6, intent.getIntExtra("com.brinotro.jjg.parent.Type", -1));
		Activity security = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
		// The settings panel is the overview's starting state; the other panels replace it only
		// after a confirmed password.
		assertTrue(shown(security, R.id.settings_panel));
		return security;
	}

	/** Taps an overview row and confirms the current password in the dialog it opens; returns that dialog. */
	private static AlertDialog enterPassword(Activity security, int rowId, String password) {
		security.findViewById(rowId).performClick();
		// Runs the posted work that builds the dialog; without this, getLatestAlertDialog could
		// still return an older dialog or null.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.text_input_view_2)).setText(password);
		// The positive button sends the password to the server, and its reply comes later, so
		// callers wait for the next panel or for a changed title.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog is returned so a caller can inspect it after a refusal, as
		// wrongCurrentPasswordAsksAgain does with its title.
		return dialog;
	}

	/** Overview row → bind screen of the given type (1 e-mail, 2 mobile). */
	private static Activity openBind(Activity security, int rowId, int type) {
		security.findViewById(rowId).performClick();
		// getNextStartedActivity removes the recorded intent, so each start can be read only once.
		Intent intent = shadowOf(security).getNextStartedActivity();
		assertEquals(SecurityBindActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("com.brinotro.jjg.parent.Type", -1));
		return Robolectric.buildActivity(SecurityBindActivity.class, intent).setup().get();
	}

	/** Hands the bind screen's result back to the overview, as the system does on finish. */
	private static void returnResult(Activity security, Activity bind) {
		// The bind screen must have finished with RESULT_OK. Robolectric does not pass the result
		// back by itself, so receiveResult delivers it to the overview's onActivityResult.
		assertTrue(bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// This is the request the overview made with startActivityForResult; receiveResult needs
		// that same intent to match the request code.
		Intent request = shadowOf(security).getNextStartedActivityForResult().intent;
		shadowOf(security).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
	}

	// ---- the jobs ----

	@Test
	public void a8ChangePassword() throws Exception {
		// Account 100002 and its current password; the same password is confirmed in the dialog
		// below.
		signIn("100002", "liumin2024");
		Activity security = openSecurity();
		enterPassword(security, R.id.security_view_4, "liumin2024");
		// The form panel appears only after the server has accepted the current password.
		waitFor(() -> shown(security, R.id.form_panel));
		assertTrue(shown(security, R.id.form_panel));

		type(security, R.id.password_input, "newpass_9");
		type(security, R.id.confirm_input, "newpass_9");
		// The right zone of the security_view_3 title bar submits whatever panel is showing.
		titleRight(security, R.id.security_view_3);
		waitFor(() -> shown(security, R.id.settings_panel));

		assertTrue(shown(security, R.id.settings_panel));
		assertEquals(security.getString(R.string.password_reset_text), ShadowToast.getTextOfLatestToast());
		// Reading the server's user record proves that the new password reached the server, not
		// just the screen.
		assertEquals("newpass_9", server.state().users.get("100002").optString("password"));
	}

	@Test
	public void a9SetSecurityQuestions() throws Exception {
		signIn("100003", "zhaojing88");
		Activity security = openSecurity();
		// Account 100003 has no questions yet, so the row shows security_text_22; once the
		// questions are saved it must show security_text_16.
		assertEquals(security.getString(R.string.security_text_22),
				((TextView) security.findViewById(R.id.security_view_5).findViewById(R.id.security_view)).getText().toString());
		enterPassword(security, R.id.security_view_5, "zhaojing88");
		waitFor(() -> shown(security, R.id.bind_panel));
		assertTrue(shown(security, R.id.bind_panel));

		// no questions yet: the first three of the server's list, answers empty
		int[] rows = {R.id.security_view_8, R.id.security_view_9, R.id.security_view_10};
		// The answers are index-aligned with the rows and with the qa entries checked below.
		String[] answers = {"王芳", "北京", "1960-05-01"};
		for (int i = 0; i < 3; i++) {
			View row = security.findViewById(rows[i]);
			// With nothing saved, row i is prefilled with the server's question at index i.
			assertEquals(server.state().questions.optString(i), ((TextView) row.findViewById(R.id.question_view)).getText().toString());
			((EditText) row.findViewById(R.id.answer_view)).setText(answers[i]);
		}
		// the third question is swapped: its picker offers the three questions not in use
		View third = security.findViewById(R.id.security_view_10);
		// Tapping the question text opens a picker for choosing another question.
		third.findViewById(R.id.question_view).performClick();
		AutoCompleteTextView picker = (AutoCompleteTextView) third.findViewById(R.id.input);
		// The picker must leave out the questions already in use by the rows and offer exactly
		// three choices.
		assertEquals(3, picker.getAdapter().getCount());
		// The adapter item carries a leading space while the stored question below has none, so
		// the text is trimmed between picking and saving.
		assertEquals(" 你父亲的生日是？", picker.getAdapter().getItem(2));
		// The listener is called directly with position 2 and id 2; the parent and view are null,
		// so the listener can only rely on the position.
		picker.getOnItemClickListener().onItemClick(null, null, 2, 2);
		// Choosing a new question clears the answer, so the answer must be typed again before
		// saving.
		assertEquals("", ((TextView) third.findViewById(R.id.answer_view)).getText().toString());
		((EditText) third.findViewById(R.id.answer_view)).setText(answers[2]);
		titleRight(security, R.id.security_view_3);
		waitFor(() -> shown(security, R.id.settings_panel));

		// The qa entries follow the row order: the server's first two questions, then the one
		// picked.
		JSONArray qa = server.state().users.get("100003").optJSONArray("qa");
		String[] questions = {server.state().questions.optString(0), server.state().questions.optString(1), "你父亲的生日是？"};
		assertEquals(3, qa.length());
		for (int i = 0; i < 3; i++) {
			assertEquals(questions[i], qa.optJSONObject(i).optString("q"));
			assertEquals(answers[i], qa.optJSONObject(i).optString("a"));
		}
		// Saving also updates the locally stored profile, where questionsEnabled becomes 1.
		assertEquals(1, ProfileDao.getCurrentProfile().questionsEnabled);
		assertEquals(security.getString(R.string.security_text_16),
				((TextView) security.findViewById(R.id.security_view_5).findViewById(R.id.security_view)).getText().toString());
	}

	@Test
	public void a10BindMobile() throws Exception {
		signIn("100003", "zhaojing88");
		Activity security = openSecurity();
		// Type 2 is the mobile bind screen; its field starts with the number currently bound.
		Activity bind = openBind(security, R.id.security_view_6, 2);
		assertEquals("13900000003", text(bind, R.id.text));

		type(bind, R.id.text, "13712345678");
		// The first press of this button asks for an SMS code; once the code layout shows, the
		// same button submits the code.
		bind.findViewById(R.id.security_bind_view).performClick();
		waitFor(() -> shown(bind, R.id.code_layout));
		assertTrue(shown(bind, R.id.code_layout));
		assertEquals(bind.getString(R.string.security_bind_text_9, "13712345678"), text(bind, R.id.title_text));
		// After one simulated second the send button stays disabled and its label counts down to
		// 59.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(bind.findViewById(R.id.code_send).isEnabled());
		assertEquals(bind.getString(R.string.security_bind_text_4, 59), text(bind, R.id.code_send));

		// lastVcode returns the code the server issued for that number, so the test can type the
		// right one.
		type(bind, R.id.edit_code, server.lastVcode("13712345678"));
		bind.findViewById(R.id.security_bind_view).performClick();
		// Finishing the bind screen is its signal of success; the server record is checked before
		// the result is handed back.
		waitFor(bind::isFinishing);

		assertEquals("13712345678", server.state().users.get("100003").optString("mobile"));
		returnResult(security, bind);
		// The overview's info row shows the new number only after it receives the bind screen's
		// result.
		assertEquals("13712345678",
				((TextView) security.findViewById(R.id.security_view_6).findViewById(R.id.info_view)).getText().toString());
	}

	@Test
	public void a11BindEmail() throws Exception {
		signIn("100003", "zhaojing88");
		Activity security = openSecurity();
		// Type 1 is the e-mail bind screen, which has no code step: one press submits the address.
		Activity bind = openBind(security, R.id.security_view_7, 1);

		type(bind, R.id.text, "zhaojing@example.com");
		bind.findViewById(R.id.security_bind_view).performClick();
		waitFor(bind::isFinishing);

		JSONObject user = server.state().users.get("100003");
		assertEquals("zhaojing@example.com", user.optString("email"));
		// Gender must still read 1 after the e-mail update.
		assertEquals(1, user.optInt("gender"));
		returnResult(security, bind);
		assertEquals("zhaojing@example.com",
				((TextView) security.findViewById(R.id.security_view_7).findViewById(R.id.info_view)).getText().toString());
	}

	// ---- the rules they rest on ----

	/** The current password is checked by the server: a wrong one reopens the dialog with its message. */
	@Test
	public void wrongCurrentPasswordAsksAgain() throws Exception {
		signIn("100002", "liumin2024");
		Activity security = openSecurity();
		AlertDialog dialog = enterPassword(security, R.id.security_view_4, "notmine_1");
		// The title switches to security_verify_text only after the server refuses the password,
		// so the test waits for that change.
		waitFor(() -> security.getString(R.string.security_verify_text).equals(String.valueOf(shadowOf(dialog).getTitle())));

		assertEquals(security.getString(R.string.security_verify_text), String.valueOf(shadowOf(dialog).getTitle()));
		assertTrue(dialog.isShowing());
		// The overview stays on its settings panel; no form was opened.
		assertTrue(shown(security, R.id.settings_panel));
	}

	/** New password: too short, then two that differ; neither reaches the server. */
	@Test
	public void newPasswordChecks() throws Exception {
		signIn("100002", "liumin2024");
		Activity security = openSecurity();
		enterPassword(security, R.id.security_view_4, "liumin2024");
		waitFor(() -> shown(security, R.id.form_panel));

		// A three-character password is refused before the confirmation field is ever compared.
		type(security, R.id.password_input, "abc");
		titleRight(security, R.id.security_view_3);
		// The check runs on the device, so there is no waitFor here; titleRight's idle is enough
		// for the dialog to show.
		assertEquals(security.getString(R.string.security_text_3), latestDialogMessage());

		type(security, R.id.password_input, "newpass_9");
		type(security, R.id.confirm_input, "newpass_8");
		titleRight(security, R.id.security_view_3);
		// Two matching-length passwords that differ are refused with security_message, and the
		// form stays open.
		assertEquals(security.getString(R.string.security_message), latestDialogMessage());
		assertTrue(shown(security, R.id.form_panel));
		// Neither refusal sent anything: the server still holds the old password.
		assertEquals("liumin2024", server.state().users.get("100002").optString("password"));
	}

	/** Questions: an empty answer is refused before sending; the saved answers are shown for editing. */
	@Test
	public void questionAnswersRequired() throws Exception {
		signIn("100002", "liumin2024");
		Activity security = openSecurity();
		enterPassword(security, R.id.security_view_5, "liumin2024");
		waitFor(() -> shown(security, R.id.bind_panel));
		View first = security.findViewById(R.id.security_view_8);
		// Account 100002 already has saved questions, so the rows show them with their saved
		// answers for editing.
		assertEquals("你的出生地是？", ((TextView) first.findViewById(R.id.question_view)).getText().toString());
		assertEquals("杭州", ((TextView) first.findViewById(R.id.answer_view)).getText().toString());

		((EditText) security.findViewById(R.id.security_view_9).findViewById(R.id.answer_view)).setText(" ");
		// An answer of a single space counts as empty and is refused with security_text_15 before
		// any request is made.
		titleRight(security, R.id.security_view_3);
		assertEquals(security.getString(R.string.security_text_15), ShadowToast.getTextOfLatestToast());
		// The second stored answer is unchanged on the server.
		assertEquals("饺子", server.state().users.get("100002").optJSONArray("qa").optJSONObject(1).optString("a"));
	}

	/** Mobile: a wrong SMS code is answered with its message and binds nothing. */
	@Test
	public void wrongSmsCodeRefused() throws Exception {
		signIn("100003", "zhaojing88");
		Activity bind = openBind(openSecurity(), R.id.security_view_6, 2);
		type(bind, R.id.text, "13712345678");
		bind.findViewById(R.id.security_bind_view).performClick();
		waitFor(() -> shown(bind, R.id.code_layout));

		String code = server.lastVcode("13712345678");
		// Picks a code that is sure to differ from the one issued: 111111 if the server sent
		// 000000, otherwise 000000.
		type(bind, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.security_bind_view).performClick();
		waitFor(() -> bind.getString(R.string.security_bind_verify_text_2).equals(latestDialogMessage()));

		assertEquals(bind.getString(R.string.security_bind_verify_text_2), latestDialogMessage());
		// On a refusal the screen stays open, so no result goes back to the overview.
		assertFalse(bind.isFinishing());
		// The number bound before is still stored on the server.
		assertEquals("13900000003", server.state().users.get("100003").optString("mobile"));
	}

	/** E-mail: a malformed one is refused on the device, one bound to another account by the server. */
	@Test
	public void emailChecks() throws Exception {
		signIn("100003", "zhaojing88");
		Activity bind = openBind(openSecurity(), R.id.security_view_7, 1);
		type(bind, R.id.text, "zhaojing@");
		bind.findViewById(R.id.security_bind_view).performClick();
		// An address with nothing after the @ is refused on the device, so its dialog is already
		// there without waiting.
		assertEquals(bind.getString(R.string.security_bind_text), latestDialogMessage());

		type(bind, R.id.text, "liumin@example.com");
		bind.findViewById(R.id.security_bind_view).performClick();
		// This address is refused by the server, so the test waits until the latest dialog carries
		// security_bind_result_text_2.
		waitFor(() -> bind.getString(R.string.security_bind_result_text_2).equals(latestDialogMessage()));

		assertEquals(bind.getString(R.string.security_bind_result_text_2), latestDialogMessage());
		assertFalse(bind.isFinishing());
		// Neither refusal stored anything: the user's e-mail is still empty.
		assertEquals("", server.state().users.get("100003").optString("email"));
	}
}

/*
 * Drives the real activities in Robolectric for app start, the first sign-in guide, settings and
 * profile edit. Every test gets a fresh ApiServer from Host.start in @Before, which is stopped in
 * @After. The steps come from the AccountSteps helpers. Outcomes are checked on screens, dialogs
 * and toasts, and on the user JSON the server holds, read by stored(num). Where the app works in
 * the background, waitFor polls a condition instead of asserting at once. Results between
 * activities are handed over by receiveResult, since each activity is built on its own.
 */
package com.brinotro.jjg.parent.jobs;

import static com.brinotro.jjg.parent.jobs.AccountSteps.P;
import static com.brinotro.jjg.parent.jobs.AccountSteps.dialog;
import static com.brinotro.jjg.parent.jobs.AccountSteps.launch;
import static com.brinotro.jjg.parent.jobs.AccountSteps.message;
import static com.brinotro.jjg.parent.jobs.AccountSteps.next;
import static com.brinotro.jjg.parent.jobs.AccountSteps.open;
import static com.brinotro.jjg.parent.jobs.AccountSteps.screen;
import static com.brinotro.jjg.parent.jobs.AccountSteps.signIn;
import static com.brinotro.jjg.parent.jobs.AccountSteps.signInScreen;
import static com.brinotro.jjg.parent.jobs.AccountSteps.submit;
import static com.brinotro.jjg.parent.jobs.AccountSteps.text;
import static com.brinotro.jjg.parent.jobs.AccountSteps.titleRight;
import static com.brinotro.jjg.parent.jobs.AccountSteps.type;
import static com.brinotro.jjg.parent.jobs.AccountSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AreaDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.database.DatabaseHelper;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Area;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.ui.activity.ActivateActivity;
import com.brinotro.jjg.parent.ui.activity.GuideFirstSignInActivity;
import com.brinotro.jjg.parent.ui.activity.ImageChooseActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.MultilineEditorActivity;
import com.brinotro.jjg.parent.ui.activity.PhotoGridActivity;
import com.brinotro.jjg.parent.ui.activity.ProfileEditActivity;
import com.brinotro.jjg.parent.ui.activity.SettingActivity;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;
import com.brinotro.jjg.parent.ui.activity.WebViewActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** A1 start, A5 first sign-in guide, A6 settings, A7 edit own profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileJobsTest {
	private ApiServer server;

	@Before
	public void start() {
		server = Host.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private JSONObject stored(String num) {
		// This reads the server's copy of the user, keyed by account number, not the app's
		// database. An unknown number gives null.
		return server.state().users.get(num);
	}

	/** Chooses item {@code index} of the latest list dialog (gender, province, city); returns its label. */
	private static String choose(int index) {
		AlertDialog d = dialog();
		// The label is read from the adapter before the click. idleMainLooper then runs the work
		// the click posted, so the screen shows the choice when this returns.
		String label = String.valueOf(d.getListView().getAdapter().getItem(index));
		shadowOf(d).clickOnItem(index);
		ShadowLooper.idleMainLooper();
		return label;
	}

	/** Main screen → main menu "settings". */
	private static SettingActivity settingsFromMain() {
		// This assumes that launch() opens main, so a test signs in first.
		MainActivity main = open(launch());
		((GridView) main.findViewById(R.id.grid_second)).performItemClick(null, 3, 3);
		Intent settings = next();
		assertEquals(SettingActivity.class.getName(), screen(settings));
		return open(settings);
	}

	/** Settings → account row → profile edit, once the profile has loaded. */
	private static ProfileEditActivity profileEdit(SettingActivity settings) {
		settings.findViewById(R.id.row_account).performClick();
		Intent edit = next();
		assertEquals(ProfileEditActivity.class.getName(), screen(edit));
		ProfileEditActivity p = open(edit);
		// The number row stays empty until the profile arrives, so the test waits for it before
		// editing.
		waitFor(() -> row(p, R.id.row_number).length() > 0);
		return p;
	}

	/** The value shown in a profile-edit row. */
	private static String row(Activity a, int rowId) {
		View row = a.findViewById(rowId);
		View content = row.findViewById(R.id.row_content);
		// The nickname row holds an editable row_text instead of row_content; type(p,
		// R.id.row_text, ...) writes into it.
		return ((TextView) (content != null ? content : row.findViewById(R.id.row_text))).getText().toString();
	}

	/** Main's welcome popup → the guide (request 30). */
	private static ShadowActivity.IntentForResult guideFromMain(MainActivity main) {
		View popup = main.findViewById(R.id.guide_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.findViewById(R.id.confirm_button).performClick();
		// The popup's button starts the guide for a result, and getNextStartedActivityForResult
		// takes that start.
		ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GuideFirstSignInActivity.class.getName(), screen(guide.intent));
		assertEquals(30, guide.requestCode);
		return guide;
	}

	/** Step 0: types the new password and taps "next", waiting for step 1 or a message. */
	private static void changePassword(GuideFirstSignInActivity g, String newPassword) {
		// The latest dialog is kept so that a new one can be told apart by identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		type(g, R.id.confirm_pwd, newPassword);
		g.findViewById(R.id.next_step_button).performClick();
		// Because && binds tighter than ||, this waits for step 1 to show, or for a new dialog
		// that is not a ProgressDialog.
		waitFor(() -> g.findViewById(R.id.perfect_info_view).isShown() || ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)); // not "saving"
	}

	// ---- the jobs ----

	/** A1: the launcher's first run opens activation; the app's onCreate left its data in place. */
	@Test
	public void a1StartPreparesTheAppsData() throws Exception {
		// On a first run with no account, the launcher leads to activation.
		assertEquals(ActivateActivity.class.getName(), screen(launch()));

		// Every entity class in DatabaseHelper must have its table, under the name
		// EntityTableMapper gives, in sqlite_master.
		for (Class<?> entity : DatabaseHelper.entityClasses) {
			try (Cursor c = JJGApp.database.rawQuery("select name from sqlite_master where type='table' and name=?",
					new String[] {EntityTableMapper.getTableName(entity)})) {
				assertTrue("no table for " + entity.getSimpleName(), c.moveToFirst());
			}
		}
		// The version name and code are the values the app stored under these keys at start-up.
		assertEquals(DeviceUtil.getVersionName(), JJGApp.prefs.getString("com.brinotro.xdd.installed_version.name", null));
		assertEquals(DeviceUtil.getVersionCode(), JJGApp.prefs.getInt("com.brinotro.xdd.installed_version.code", -1));

		// Area data loads in the background; the timestamp is absent (so -1) until the load is
		// done, then greater than 0.
		waitFor(() -> JJGApp.prefs.getLong("com.brinotro.jjg.area_data.initial.timestamp", -1) > 0);
		// The third province in the area asset and its first city are looked up by code in the
		// area table.
		JSONObject zhejiang = new JSONObject(asset("area/areajson.json")).getJSONArray("provinces").getJSONObject(2);
		Area province = AreaDao.findAreaByCode(zhejiang.getString("code"));
		assertEquals(zhejiang.getString("name"), province.name);
		// A province has type 0, and the city's pcode links it to the province's code.
		assertEquals(0, province.type);
		JSONObject city = zhejiang.getJSONArray("sub").getJSONObject(0);
		Area stored = AreaDao.findAreaByCode(city.getString("code"));
		assertEquals(city.getString("name"), stored.name);
		assertEquals(province.code, stored.pcode);

		// asset() ends every line with '\n', so split gives the file's first line, which must be
		// emotion 0's text.
		assertEquals(asset("emotions/txt_emotions.txt").split("\n")[0], EmotionSpanner.getText(0));
	}

	/**
	 * A5: 100001's first sign-in → main's welcome popup → guide: the initial password is changed,
	 * then name, gender and (uploaded after the gender is chosen) avatar are saved; back on main the
	 * popup's flag is cleared.
	 */
	@Test
	public void a5FirstSignInGuide() throws Exception {
		SignInActivity s = signInScreen();
		submit(s, "100001", "123456");
		MainActivity main = open(next());
		ShadowActivity.IntentForResult request = guideFromMain(main);
		GuideFirstSignInActivity g = open(request.intent);
		// The guide fills in the old password with the one just used to sign in.
		assertEquals("123456", ((EditText) g.findViewById(R.id.original_pwd)).getText().toString());

		changePassword(g, "zhangwei_1");
		// The server already holds the new password once step 1 shows.
		assertEquals("zhangwei_1", stored("100001").optString("password"));
		assertTrue(g.findViewById(R.id.perfect_info_view).isShown());
		EditText name = (EditText) g.findViewById(R.id.name_view).findViewById(R.id.input);
		// The name is filled in asynchronously from the loaded profile.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("张伟", name.getText().toString());

		name.setText("张大伟");
		g.findViewById(R.id.gender_view).performClick();
		// Item 1 is female, and a5 later checks that gender is stored as 1.
		String female = choose(1); // 张伟 is stored as male
		assertEquals(text(R.string.label_female), ((TextView) g.findViewById(R.id.gender_view).findViewById(R.id.content)).getText().toString());
		assertEquals(female, text(R.string.label_female)); // the item chosen is the gender stored
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		g.findViewById(R.id.avatar_view).performClick();
		ShadowActivity.IntentForResult avatar = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(ImageChooseActivity.class.getName(), screen(avatar.intent));
		assertEquals(20, avatar.requestCode);
		// Type 0 is sent with the avatar request, and the same value comes back in the result.
		assertEquals(0, avatar.intent.getIntExtra(P + "Type", -1));
		File picture = MediaJobs.picture("icon.png", 64, 64, 0xffff0000, 0xffff0000);
		// The chosen picture's path comes back in the String extra, as ImageChooseActivity would
		// return it.
		shadowOf(g).receiveResult(avatar.intent, Activity.RESULT_OK, new Intent().putExtra(P + "String", picture.getPath()).putExtra(P + "Type", 0));
		// The toast appears when the avatar upload is done, before the rest of the profile is
		// saved.
		waitFor(() -> text(R.string.update_profile_done).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(stored("100001").optString("icon").contains("/2/"));

		// The title bar's right button saves name and gender, and the guide finishes.
		titleRight(g, R.id.title_bar);
		waitFor(g::isFinishing);
		assertTrue(g.isFinishing());
		assertEquals("张大伟", stored("100001").optString("name"));
		assertEquals(1, stored("100001").optInt("gender"));

		assertTrue(DictionaryDao.isFirstTime());
		// The first-time flag is cleared only when main gets the guide's result for request 30.
		shadowOf(main).receiveResult(request.intent, shadowOf(g).getResultCode(), null);
		assertFalse(DictionaryDao.isFirstTime());
	}

	/** A6: main menu → settings: version line, check update, help page, cache cleaning, account row. */
	@Test
	public void a6Settings() throws Exception {
		signIn("100002", "liumin2024");
		SettingActivity settings = settingsFromMain();
		assertTrue(((TextView) settings.findViewById(R.id.tv_version)).getText().toString()
				.contains(DeviceUtil.getVersionName()));

		settings.findViewById(R.id.row_check_update).performClick();
		// No waiting is needed here; the toast is checked right after the tap.
		assertEquals(text(R.string.check_update_latest), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.row_help).performClick();
		Intent help = next();
		assertEquals(WebViewActivity.class.getName(), screen(help));
		String page = "file:///android_asset/" + text(R.string.html_help);
		// The extra is a two-element array: the title, then the page URL under android_asset.
		assertArrayEquals(new String[] {text(R.string.help_title), page}, help.getStringArrayExtra(P + "String"));
		WebViewActivity web = open(help);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(asset(text(R.string.html_help)).length() > 0);

		// A file is put in the image cache directory so that cleaning can be seen to remove it.
		File cached = new File(ImageCache.getImageDir(), "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[] {1, 2, 3});
		}
		settings.findViewById(R.id.row_notfy).performClick();
		// Cleaning starts only on the dialog's positive button, and the deletion runs
		// asynchronously.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !cached.exists());
		assertFalse(cached.exists());

		settings.findViewById(R.id.row_account).performClick();
		assertEquals(ProfileEditActivity.class.getName(), screen(next()));
	}

	/**
	 * A7: settings → profile edit: nickname, gender, signature through the multiline editor,
	 * province and city from the area table; save sends them; the avatar row hands over to the
	 * photo grid of the user's own icons.
	 */
	@Test
	public void a7EditOwnProfile() {
		// The area row and the province and city pickers read the area table, so the test waits
		// until it is loaded.
		waitFor(() -> JJGApp.prefs.getLong("com.brinotro.jjg.area_data.initial.timestamp", -1) > 0);
		signIn("100002", "liumin2024");
		ProfileEditActivity p = profileEdit(settingsFromMain());
		assertEquals("100002", row(p, R.id.row_number));
		assertEquals("刘敏", row(p, R.id.row_name));
		assertEquals("陪孩子一起成长", row(p, R.id.row_signature));
		// The area row joins the province and city names.
		assertEquals("浙江省杭州市", row(p, R.id.row_area));

		type(p, R.id.row_text, "刘敏妈妈");
		p.findViewById(R.id.row_gender).performClick();
		assertEquals(choose(1), row(p, R.id.row_gender)); // the item chosen is the gender shown
		assertEquals(text(R.string.profile_edit_gender_text), row(p, R.id.row_gender));

		p.findViewById(R.id.row_signature).performClick();
		ShadowActivity.IntentForResult sig = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MultilineEditorActivity.class.getName(), screen(sig.intent));
		MultilineEditorActivity editor = open(sig.intent);
		assertEquals("陪孩子一起成长", text(editor, R.id.text_editor));
		type(editor, R.id.text_editor, "天天向上");
		titleRight(editor, R.id.actionBar);
		assertTrue(editor.isFinishing());
		// The editor's result code and intent are delivered by hand to the profile screen, which
		// then shows the new signature.
		shadowOf(p).receiveResult(sig.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("天天向上", row(p, R.id.row_signature));

		p.findViewById(R.id.row_area).performClick();
		// The first dialog picks province 3. Then the city list for that province opens, and
		// choose(0) picks its first city.
		choose(3);
		choose(0);
		assertEquals("广东省广州市", row(p, R.id.row_area));

		p.findViewById(R.id.row_icon).performClick();
		ShadowActivity.IntentForResult icon = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(PhotoGridActivity.class.getName(), screen(icon.intent));
		assertEquals(25, icon.requestCode);
		assertEquals(0, icon.intent.getIntExtra(P + "Type", -1));
		// No String extra is sent, so the grid shows the user's own icons.
		assertNull(icon.intent.getStringExtra(P + "String"));

		titleRight(p, R.id.title_bar);
		waitFor(p::isFinishing);
		assertTrue(p.isFinishing());
		JSONObject user = stored("100002");
		assertEquals("刘敏妈妈", user.optString("name"));
		assertEquals(1, user.optInt("gender"));
		assertEquals("天天向上", user.optString("sig"));
		// City is sent as the chosen city's code, not its name.
		assertEquals("440100", user.optString("city"));
		// The mobile number is not edited on this screen and keeps its stored value.
		assertEquals("13800000002", user.optString("mobile"));
	}

	// ---- the rules they rest on ----

	/** The guide's password step: empty, too short and unchanged new passwords, then a wrong old one. */
	@Test
	public void guidePasswordChecks() {
		signIn("100001", "123456");
		GuideFirstSignInActivity g = open(guideFromMain(open(launch())).intent);
		// Each input is paired with its refusal message by index: empty, 5 characters (too short),
		// and the same as the old password.
		String[] typed = {"", "abc12", "123456"};
		int[] refused = {R.string.error_new_password_empty, R.string.error_password_too_short, R.string.error_password_same};
		for (int i = 0; i < typed.length; i++) {
			type(g, R.id.confirm_pwd, typed[i]);
			g.findViewById(R.id.next_step_button).performClick();
			AlertDialog d = dialog();
			assertEquals(text(refused[i]), message(d));
			// The neutral button closes the message and leaves the guide on the password step.
			d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		}
		// A wrong old password passes the local checks; the server refuses it, so no password is
		// changed.
		type(g, R.id.original_pwd, "654321");
		changePassword(g, "zhangwei_1");
		assertEquals(text(R.string.notice_fail_set_baby_by_server), message(dialog()));
		assertTrue(g.findViewById(R.id.pwd_setting_view).isShown());
		assertEquals("123456", stored("100001").optString("password"));
	}

	/** The stored gender code reads the same in the guide and in profile edit (1 = female). */
	@Test
	public void genderCodeReadsTheSameInGuideAndProfileEdit() {
		signIn("100002", "liumin2024");
		// Setting the first-time flag makes main show the welcome popup again for an account that
		// is not new.
		DictionaryDao.setFirstTime(true);
		GuideFirstSignInActivity g = open(guideFromMain(open(launch())).intent);
		// Saving without edits sends the loaded gender back unchanged.
		titleRight(g, R.id.title_bar);
		assertEquals(1, stored("100002").optInt("gender"));
		assertEquals(text(R.string.global_female),
				((TextView) g.findViewById(R.id.gender_view).findViewById(R.id.content)).getText().toString());
		// Settings is opened directly from an intent, without going through main.
		ProfileEditActivity p = profileEdit(open(new Intent(JJGApp.appContext, SettingActivity.class)));
		// The guide and profile edit use different string resources, but both show code 1 as
		// female.
		assertEquals(text(R.string.female), row(p, R.id.row_gender));
	}

	/** Profile edit: an empty nickname is refused before sending; leaving with changes asks first. */
	@Test
	public void profileEditNeedsANameAndAsksBeforeDroppingChanges() {
		signIn("100002", "liumin2024");
		ProfileEditActivity p = profileEdit(open(new Intent(JJGApp.appContext, SettingActivity.class)));
		// The empty name is refused by a dialog before any request is sent, so the server keeps
		// the old name.
		type(p, R.id.row_text, "");
		titleRight(p, R.id.title_bar);
		AlertDialog d = dialog();
		assertEquals(text(R.string.n_must_write_name), message(d));
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertFalse(p.isFinishing());
		assertEquals("刘敏", stored("100002").optString("name"));

		type(p, R.id.row_text, "刘敏妈妈");
		// Pressing back with an unsaved change asks first. The positive answer leaves without
		// sending, and the stored name is unchanged.
		p.onBackPressed();
		AlertDialog ask = dialog();
		assertEquals(text(R.string.quit_save_hint), String.valueOf(shadowOf(ask).getTitle()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(p::isFinishing);
		assertTrue(p.isFinishing());
		assertEquals("刘敏", stored("100002").optString("name"));
	}

	private static String asset(String path) throws Exception {
		// The asset is read as UTF-8 line by line, with '\n' added after each line, so the text
		// always ends with a newline.
		StringBuilder sb = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(JJGApp.appContext.getAssets().open(path),
				StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}
}

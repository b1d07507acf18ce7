/*
 * Runs the sign-in screen: onCreate reads the launch extras (entry mode, prefilled account, target
 * intent), wires the field listeners and may fill both fields from a saved login.properties file,
 * validating them at once. validateInputs checks that the account is 6–12 digits or an email
 * address and that the password meets its rules, gathering all messages into one dialog; with no
 * errors it hides the keyboard and starts a sign-in request through TaskRunner. onResume refreshes
 * the optional account grid, and onBackPressed either returns to ActivateActivity or cancels
 * pending requests, depending on entryMode.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.SignRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.AccessChecker;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.io.InputStream;
import java.util.Properties;

public class SignInActivity extends BaseActivity {

	/**
	 * Taken from the flag extra; stays false when the activity starts without extras.
	 */
	boolean extraFlag;
	/**
	 * Stays null without extras; when extras exist but carry no intent, it defaults to
	 * MainActivity.
	 */
	Intent targetIntent;
	Bundle extrasBundle;
	/**
	 * Stays -1 unless the Int extra is present; values 0 and 1 change the back-key route, and 1
	 * also hides the activation-error link.
	 */
	private int entryMode = -1;
	
	EditText emailInput, passwordInput;
	ImageView emailClearIcon, passwordClearIcon;
	
	int loginMode = 1;

    private HorizontalScrollView gridScroll;
    private LinearLayout gridContainer;
    private GridView accountGrid;
    AccountListAdapter adapter;

	// 输入的账号为6-12位数字或邮箱时返回去掉首尾空格的账号, 否则返回null
	static String getValidAccount(SignInActivity activity) {
		String account = null;
		Editable input = activity.emailInput.getText();
		if (input != null) {
			String trimmed = input.toString().trim();
			if (trimmed.length() > 0
					&& (trimmed.matches("[a-zA-Z0-9\\+\\._%\\-\\+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
					|| trimmed.matches("^\\d{6,12}$"))) {
				account = trimmed;
			}
		}
		return account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.signin_activity);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			entryMode = extras.getInt("com.brinotro.jjg.parent.Int", -1);
		}
		
		// The access check runs only when no entry mode was passed, meaning the screen was not
		// opened from the activation flow.
		if (entryMode == -1 && DeviceUtil.needsAccessCheck()) {
			AccessChecker.check(this);
		}
    	
        emailInput = (EditText) findViewById(R.id.account_input);
        passwordInput = (EditText) findViewById(R.id.pwd_input);
        emailClearIcon = (ImageView) findViewById(R.id.account_clear_btn);
        passwordClearIcon = (ImageView) findViewById(R.id.pwd_clear_btn);

        emailInput.addTextChangedListener(new SignInTextWatcher(this));
        passwordInput.addTextChangedListener(new SignInTextWatcher(this));

        emailInput.setOnFocusChangeListener(new AccountFocusListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.setOnEditorActionListener(new EditorDoneListener(this));
        emailClearIcon.setOnClickListener(new ToggleKeyboardClickListener(this));
        passwordClearIcon.setOnClickListener(new ClearButtonListener(this));

        String traceEmail = null;
        extraFlag = false;

    	Bundle extra = getIntent().getExtras();

        if (extra != null) {
            extraFlag = extra.getBoolean("com.brinotro.jjg.parent.flag", false);

            traceEmail = extra.getString("com.brinotro.jjg.parent.String");
			
			// The destination intent travels as a Parcelable extra under the activity key.
			targetIntent = extra.getParcelable("com.brinotro.jjg.parent.activity");
			
			extrasBundle = extra;

            if (targetIntent == null) {
                targetIntent = new Intent(this, MainActivity.class);
            }
        }

		// When an account is prefilled, focus moves straight to the password field.
		if (traceEmail != null && traceEmail.length() > 0) {
			emailInput.setText(traceEmail);
			passwordInput.requestFocus();
		} else {
			emailInput.requestFocus();
		}

		TextView accountActiveErrorInput = (TextView) findViewById(R.id.account_active_error_input);
		// Mode 1 hides the link; every other mode underlines it and makes it open the security
		// screen.
		if (entryMode == 1) {
			accountActiveErrorInput.setVisibility(View.GONE);
		} else {
			accountActiveErrorInput.getPaint().setUnderlineText(true);
			accountActiveErrorInput.setOnClickListener(new OpenSecurityFromSignInListener(this));
		}
    	
		Resources res = getResources();
    	subtitle = res.getString(R.string.sign_in_text);
        findViewById(R.id.signin_btn).setOnClickListener(new SignInRetryClickListener(this));

        // When saved credentials load, validation runs immediately, and if both values pass, the
        // sign-in request starts without a tap.
        if(loadSavedCredentials()) {
        	validateInputs();
        }

        findViewById(R.id.fscroll).setOnTouchListener(new HideKeyboardOnTouchListener(this));

        if (DeviceUtil.isAccountGridEnabled()) {
            gridScroll = (HorizontalScrollView) findViewById(R.id.grid_scroll);
            gridContainer = (LinearLayout) findViewById(R.id.grid_container);
            accountGrid = (GridView) findViewById(R.id.account_grid);
            gridScroll.setVisibility(View.VISIBLE);

            adapter = new AccountListAdapter(this);
            accountGrid.setAdapter(adapter);
            accountGrid.setOnItemClickListener(new SignInAccountItemClickListener(this));
        }

        // Clears the first-time flag that SplashActivity reads, so later launches without a token
        // go to sign-in instead of ActivateActivity.
        if (JJGApp.prefs.getBoolean("com.brinotro.jjg.first.time", true) ) {
        	JJGApp.prefs.edit().putBoolean("com.brinotro.jjg.first.time", false).commit();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (DeviceUtil.isAccountGridEnabled()) {
            // The count returned by reloadAccounts sizes the grid, while emptiness is judged by
            // getCount.
            final int count = adapter.reloadAccounts();

            if (adapter.getCount() == 0) {
                accountGrid.setVisibility(View.GONE);
            } else {
                // grid reset
                gridScroll.scrollTo(0, 0);
                final ViewGroup.LayoutParams params = gridContainer.getLayoutParams();
                // 44 dip per account: for 3 accounts the container is 132 dip converted to pixels,
                // and with one column per account the grid forms a single row inside the
                // horizontal scroll.
                final int width = 44 * count;
                assert params != null;
                params.width = DisplayUtil.dipToPx(this, width);
                gridContainer.setLayoutParams(params);
                accountGrid.setNumColumns(count);

                adapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Separates messages with a blank line; the first one is added with no separator, e.g. ""
	 * becomes "A", then "A\n\nB".
	 */
	private String appendError(String err, int res) {
		assert err != null;
		if (err.length() > 0) {
			err += "\n\n";
		}
		err += getResources().getString(res);
		return err;
	}

	@SuppressWarnings("deprecation")
	final void validateInputs() {
		String account = "";
		String pwd = "";
		
		String err = "";
		String trimmed = "";
		
		Editable input = emailInput.getText();
		if (input != null) {
			trimmed = input.toString().trim();
			if (trimmed.length() > 0) {
				// A non-empty but malformed account is still kept in account; the recorded error
				// stops the request further down.
				if (!trimmed.matches("^\\d{6,12}$") && !trimmed.matches("[a-zA-Z0-9\\+\\._%\\-\\+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
					// 既不是6-12位数字也不是邮箱
					err = appendError(err, R.string.sign_in_text_2);
					passwordInput.requestFocus();
				}
                account = trimmed;
			} else {
				err = appendError(err, R.string.sign_in_text_2);
				emailInput.requestFocus();
			}
		} else {
			err = appendError(err, R.string.sign_in_text_2);
			emailInput.requestFocus();
		}
		
		input = passwordInput.getText();
		if (input != null) {
			trimmed = input.toString().trim();
			if (trimmed.length() > 0) {
				// Passwords are trimmed first; one shorter than 6 gets the length message, and one
				// of 6 or more with characters outside letters, digits and underscore gets the
				// other, e.g. "abc12" gives sign_in_text_4 and "abc 123" gives sign_in_text_3.
				if (trimmed.length() < 6) {
					err = appendError(err, R.string.sign_in_text_4);
				} else {
					if (!trimmed.matches("^[A-Za-z0-9_]{6,}$")) {
						err = appendError(err, R.string.sign_in_text_3);
					}
				}
                pwd = trimmed;
			} else {
				err = appendError(err, R.string.sign_in_text_5);
			}
		} else {
			err = appendError(err, R.string.sign_in_text_5);
		}

        if (err.length() > 0) {
            assert err != null;
			new SafeAlertDialogBuilder(this)
                    .setTitle(R.string.sign_in_title)
                    .setMessage(err)
                    .setNeutralButton(R.string.group_profile_ok, new InputDialogClickListener(this))
                    .show();
		} else {
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

	        assert account != null;
	        assert pwd != null;

	        // The request is built from the trimmed account and password; the returned task is
	        // then passed to postTask with the sign_in_text_6 string and to addThread.
	        RequestTask task = TaskRunner.run(SignRequest.signIn(account, pwd), new SignInResultListener(this));
	        postTask(R.string.sign_in_text_6, task);
	        addThread(task);
		}
	}

	@Override
	public void onBackPressed() {
        // Modes 0 and 1 both reopen ActivateActivity with the same mode and close this screen; any
        // other mode only calls cancelPendingRequests.
        if (entryMode == 0) {
			Intent intent = new Intent(JJGApp.appContext, ActivateActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.Int", 0);
            startActivity2(intent, true);
			overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
			finish();
		} else if (entryMode == 1) {
			Intent intent = new Intent(JJGApp.appContext, ActivateActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.Int", 1);
            startActivity2(intent, true);
			overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
			finish();
		} else {
			cancelPendingRequests();
		}
	}

	/**
	 * load local saved credentials
	 * @return true for loaded
	 */
	private boolean loadSavedCredentials() {
		try {
			Properties loginProps = new Properties();
			// Reads the email and pwd keys from the app-private file; returns true only when both
			// exist, and any exception, such as a missing file, yields false.
			InputStream f = JJGApp.appContext.openFileInput("login.properties");
			loginProps.load(f);
			f.close();
			String email = loginProps.getProperty("email", null);
		    String pwd = loginProps.getProperty("pwd", null);
		    if (email != null && pwd != null) {
		    	emailInput.setText(email);
		    	passwordInput.setText(pwd);
		    	return true;
		    }
		} catch (Exception ignored) {
		}
		return false;
	}

	
}

/*
 * Binds an email address (type 1) or a mobile number (any other type; the back key checks for 2)
 * to the current profile. For email, one submit posts ProfileRequest.updateEmail. For mobile, the
 * number is first sent with VerifyRequest.of(number) to get a code. startCountdown then swaps the
 * number field for the code layout and runs a 60-second resend countdown, and later the number and
 * code are posted together. The countdown state (__isCodeDisplayed, __codeSentTime,
 * __remainedTime) is shared by the handler ticks, onResume, the back key and the saved instance
 * state, so it carries over a pause or a recreation.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.VerifyRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class SecurityBindActivity extends BaseActivity {
    /**
     * Starting length of the resend countdown, in seconds.
     */
    private static final long DELAY_TIME = 60;
    private static final int MSG_DELAY_TIME = 1;

    EditText __text;
    EditText __editCode;
    int __type;
    TextView __codeSend;
    private TextView __hint;
    private TextView __titleText;
    /**
     * 是否显示了验证码输入框
     */
    boolean __isCodeDisplayed;
    long __codeSentTime;
    String __textEditor;
    private View __codeLayout;
    String __editorCode;
    ImageView __clearImg;
    /**
     * -1 means no countdown is running; any value of 0 or less lets the resend button be used
     * again.
     */
    long __remainedTime = -1;
    Object __lock = new Object();

    Profile __mProfile;
    Handler __mMyHandler = new DelayedMessageHandler(this);

    /**
     * Runs once per handler message. It decrements the remaining seconds under __lock, shows the
     * new value on the disabled resend button, and posts the next message one second later.
     * Starting from 60, the button shows 59 down to 0. The tick after 0 finds no time left,
     * re-enables the button and schedules nothing more.
     */
    static void tickCountdown(SecurityBindActivity activity) {
        boolean finished;
        synchronized (activity.__lock) {
            if (activity.__remainedTime <= 0L) {
                finished = true;
            } else {
                activity.__remainedTime -= 1L;
                finished = false;
            }
        }
        if (!finished) {
            activity.__codeSend.setEnabled(false);
            activity.__codeSend.setText(activity.getString(R.string.security_bind_text_4, Long.valueOf(activity.__remainedTime)));
            activity.__mMyHandler.sendEmptyMessageDelayed(MSG_DELAY_TIME, 1000L);
        } else {
            activity.__codeSend.setEnabled(true);
            activity.__codeSend.setText(R.string.security_bind_text_3);
        }
    }

    /**
     * Focuses the field, selects its text and asks the input method to show the keyboard, so the
     * user can retype immediately.
     */
    static void focusInput(SecurityBindActivity activity, EditText text) {
        text.requestFocus();
        text.selectAll();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
    }

    static void showMessageFrom(SecurityBindActivity activity, String msg, EditText text) {
        activity.showMessage(msg, text);
    }

    /**
     * Checks only the number step: a non-empty number must be exactly 11 characters. Empty input
     * gets a type-specific dialog handled by ConfirmClearDialogListener instead of the message
     * dialog.
     */
    static boolean validateMobile(SecurityBindActivity activity) {
        boolean valid = true;
        Editable text = activity.__text.getText();
        if (text != null && text.length() > 0) {
            if (text.toString().length() != 11) {
                activity.showMessage(activity.getString(R.string.security_bind_text_7), activity.__text);
                valid = false;
            }
        } else {
            int message = activity.__type == 1 ? R.string.security_bind_text_5 : R.string.security_bind_send_code_text;
            new SafeAlertDialogBuilder(activity).setMessage(message)
                    .setNeutralButton(R.string.group_profile_ok, new ConfirmClearDialogListener(activity)).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Stores the number in __textEditor before posting. startCountdown later puts that stored
     * number into the title.
     */
    static void sendMobileCode(SecurityBindActivity activity) {
        activity.__textEditor = activity.__text.getText().toString();
        activity.postTask(R.string.security_bind_text_8,
                TaskRunner.run(VerifyRequest.of(activity.__textEditor), new SecurityBindSendCodeCallback(activity)));
    }

    /**
     * The rule depends on the state. Type 1 checks the text against the email pattern. Mobile with
     * the code layout showing requires a non-empty code. Mobile without it requires an
     * 11-character number. Empty main input always gets the type-specific dialog.
     */
    static boolean validateInput(SecurityBindActivity activity) {
        boolean valid = true;
        Editable text = activity.__text.getText();
        if (text != null && text.length() > 0) {
            String value = text.toString();
            if (activity.__type == 1) {
                if (!value.matches("^([a-zA-Z0-9_-])+((\\.([a-zA-Z0-9_-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,})$")) {
                    activity.showMessage(activity.getString(R.string.security_bind_text), activity.__text);
                    valid = false;
                }
            } else if (activity.__isCodeDisplayed) {
                Editable code = activity.__editCode.getText();
                if (code == null || code.length() <= 0) {
                    activity.showMessage(activity.getString(R.string.security_bind_text_6), activity.__editCode);
                    valid = false;
                }
            } else if (value.length() != 11) {
                activity.showMessage(activity.getString(R.string.security_bind_text_7), activity.__text);
                valid = false;
            }
        } else {
            int message = activity.__type == 1 ? R.string.security_bind_text_5 : R.string.security_bind_send_code_text;
            new SafeAlertDialogBuilder(activity).setMessage(message)
                    .setNeutralButton(R.string.group_profile_ok, new RetryClearDialogListener(activity)).show();
            valid = false;
        }
        return valid;
    }

    static void bindEmail(SecurityBindActivity activity) {
        activity.__textEditor = activity.__text.getText().toString();
        activity.postTask(R.string.security_bind_text_8,
                TaskRunner.run(ProfileRequest.updateEmail(activity.__textEditor), new SecurityBindResultCallback(activity)));
    }

    /**
     * The number and the code are captured together, so the request pairs the code with the number
     * it was sent to.
     */
    static void bindMobile(SecurityBindActivity activity) {
        activity.__textEditor = activity.__text.getText().toString();
        activity.__editorCode = activity.__editCode.getText().toString();
        activity.postTask(R.string.security_bind_text_8,
                TaskRunner.run(VerifyRequest.of(activity.__textEditor, activity.__editorCode),
                        new SecurityBindVerifyCallback(activity)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.security_bind_activity);

        // A missing extra defaults to the email form (1).
        __type = getIntent().getIntExtra("com.brinotro.jjg.parent.Type", 1);

        __titleText = (TextView) findViewById(R.id.title_text);
        __text = (EditText) findViewById(R.id.text);
        __codeLayout = findViewById(R.id.code_layout);
        __editCode = (EditText) findViewById(R.id.edit_code);
        __codeSend = (TextView) findViewById(R.id.code_send);
        __hint = (TextView) findViewById(R.id.security_bind_view);
        __clearImg = (ImageView) findViewById(R.id.clear_img);
        __text.addTextChangedListener(new InputVisibilityWatcher(
                SecurityBindActivity.this));

        __text.setOnFocusChangeListener(new ClearButtonVisibilityListener(
                SecurityBindActivity.this));
        __text.setOnClickListener(new ShowKeyboardOnClickListener(
                SecurityBindActivity.this));
        __clearImg.setOnClickListener(new ClearInputClickListener(
                SecurityBindActivity.this));
        if (__type == 1) {
            subtitle = getString(R.string.security_bind_text_12);
            __titleText.setText(R.string.security_bind_text_10);
            __text.setHint(R.string.security_bind_hint);
            // Android input types: 33 is text with the email-address variation, and 3 is the phone
            // class. The code layout starts hidden for both types.
            __text.setInputType(33);
            __codeLayout.setVisibility(View.GONE);
            __hint.setText(R.string.security_bind_text_2);

        } else {
            subtitle = getString(R.string.security_bind_text_13);
            __titleText.setText(R.string.security_bind_text_11);
            __text.setHint(R.string.security_bind_hint_2);
            __text.setInputType(3);
            __codeLayout.setVisibility(View.GONE);
            __hint.setText(R.string.security_bind_text_3);
            __codeSend.setText(R.string.security_bind_text_3);
            __codeSend.setOnClickListener(new SubmitClickListener(
                    SecurityBindActivity.this));
        }
        __hint.setOnClickListener(new NextStepClickListener(
                SecurityBindActivity.this));
        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);

        titleBar.setup(3, null,
                R.drawable.student_mark_info_icon, subtitle, 0, null, 0);
        titleBar.setOnZoneClickListener(new TitleBarActionListener(
                SecurityBindActivity.this));

    }

    @Override
    public void onBackPressed() {
        // While the code step is shown, the back key stops the countdown and returns to number
        // entry instead of leaving. Setting -1 under the lock and removing pending messages keeps
        // a queued tick from redrawing the button.
        if (__type == 2 && __isCodeDisplayed) {

            synchronized (__lock) {
                __remainedTime = -1;
            }
            __mMyHandler.removeMessages(MSG_DELAY_TIME);
            __isCodeDisplayed = false;
            __codeLayout.setVisibility(View.GONE);
            __text.setVisibility(View.VISIBLE);
            __hint.setText(R.string.security_bind_text_3);
            __titleText.setText(R.string.security_bind_text_11);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // load profile
        __mProfile = ProfileDao.getCurrentProfile();
        if (__type == 2) {
            // whether code has been sent
            if (__isCodeDisplayed) {
                __codeLayout.setVisibility(View.VISIBLE);
                __text.setVisibility(View.GONE);
                // Recomputes the countdown from the wall clock, because ticks stop while the
                // screen is away. For example, 12.5 s elapsed gives pass 12 and remain 47. After
                // 60 s or more, the resend button is simply re-enabled. Pending messages are
                // removed first so the restarted countdown does not tick twice per second.
                long diff = System.currentTimeMillis() - __codeSentTime;
                if (diff >= 60 * 1000) {
                    __remainedTime = -1;
                    __codeSend.setText(R.string.security_bind_text_3);
                    __codeSend.setEnabled(true);
                } else {
                    long pass = diff / 1000;
                    long remain = 59L - pass;
                    __mMyHandler.removeMessages(MSG_DELAY_TIME);
                    __remainedTime = remain;
                    startCountdown();
                }
            } else {

                __codeLayout.setVisibility(View.GONE);
                __text.setVisibility(View.VISIBLE);
                // Pre-fills the profile's mobile or email only when the field is empty, so a typed
                // or restored value is never overwritten.
                if (__text.getText().length() == 0
                        && __mProfile.mobile != null
                        && __mProfile.mobile.length() > 0) {
                    __text.setText(__mProfile.mobile);
                    __text.selectAll();
                }
            }
        } else {
            // the email page
            if (__text.getText().length() == 0
                    && __mProfile.email != null
                    && __mProfile.email.length() > 0) {
                __text.setText(__mProfile.email);
                __text.selectAll();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.brinotro.jjgdev.security_bind.type", __type);
        outState.putBoolean("com.brinotro.jjgdev.security_bind.is_sms_sent",
                __isCodeDisplayed);
        outState.putLong("com.brinotro.jjgdev.security_bind.saved_sms_timestamp",
                __codeSentTime);
        // A null text is saved as an empty string so the restored key always holds a string.
        if (__text.getText() == null) {
            __textEditor = "";
        } else {

            __textEditor = __text.getText().toString();
        }
        outState.putString("com.brinotro.jjgdev.security_bind.text_editor",
                __textEditor);
        if (__editCode.getText() == null) {
            __editorCode = "";
        } else {
            __editorCode = __editCode.getText().toString();
        }
        outState.putString("com.brinotro.jjgdev.security_bind.code_editor",
                __editorCode);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android runs this after onCreate and before onResume, so onResume sees the restored
        // type, code state and send time when it rebuilds the countdown.
        super.onRestoreInstanceState(savedInstanceState);
        __textEditor = savedInstanceState
                .getString("com.brinotro.jjgdev.security_bind.text_editor");
        __editorCode = savedInstanceState
                .getString("com.brinotro.jjgdev.security_bind.code_editor");
        __type = savedInstanceState.getInt("com.brinotro.jjgdev.security_bind.type");
        __isCodeDisplayed = savedInstanceState
                .getBoolean("com.brinotro.jjgdev.security_bind.is_sms_sent");
        __codeSentTime = savedInstanceState
                .getLong("com.brinotro.jjgdev.security_bind.saved_sms_timestamp");

    }

    /**
     * Reuses a positive __remainedTime, such as one computed in onResume, or else starts from
     * DELAY_TIME. The first tick is scheduled one second later.
     */
    final void startCountdown() {
        // start counting down
        __isCodeDisplayed = true;
        long remainedTime = __remainedTime;
        if (remainedTime <= 0) {
            remainedTime = DELAY_TIME;
        }
        __codeSend.setEnabled(false);
        __remainedTime = remainedTime;
        __mMyHandler.sendEmptyMessageDelayed(MSG_DELAY_TIME, 1000); // update in next second
        __codeLayout.setVisibility(View.VISIBLE);
        __hint.setText(R.string.security_bind_text_2);
        __titleText.setText(getString(R.string.security_bind_text_9,
                __textEditor));
        __text.setVisibility(View.GONE);

    }

    /**
     * Shows nothing while the activity is not running. The OK button goes to
     * ClearTextOnClickListener with the field that failed.
     */
    private void showMessage(String msg, final EditText contenter) {
        if (isRunning()) {
            new SafeAlertDialogBuilder(this)
                    .setMessage(msg)
                    .setNeutralButton(R.string.group_profile_ok,
                            new ClearTextOnClickListener(SecurityBindActivity.this,
                                    contenter)).show();
        }
    }

}

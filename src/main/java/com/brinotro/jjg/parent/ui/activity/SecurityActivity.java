/*
 * Drives one screen through several security forms picked by the integer __mode: a settings
 * overview, a new-password form, a three-question setup form, an account lookup, an answer check
 * and a reset with a new password. Every mode change sets __mode and then calls refreshUi, which
 * shows that mode's panel and configures the title bar. The title bar's right zone submits the
 * current form through postTask, pairing each mode's request or task with its own callback class.
 * The left zone and the back key step modes 4 and 5 back to 3, and modes 0 and 1 back to 6.
 * Question rows, typed answers and the password in extraValue are shared fields that both the
 * display helpers and the submit handlers read.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.request.SecurityQuestionRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.input.TextInputDialog;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Modes: 0 password form, 1 question form, 3 account form, 4 answer form,
 * 5 new password with answers, 6 settings overview.
 */
public class SecurityActivity extends BaseActivity implements TitleZoneListener {
    /**
     * The panels are looked up again on every refreshUi call, and their visibility is set from the
     * current mode each time.
     */
    private LinearLayout __bindPanel;
    private LinearLayout __formPanel;
    private LinearLayout __emailPanel;
    private LinearLayout __settingsPanel;
    private TitleActionBar __titleBar;

    /**
     * Within this class, only onBackPressed synchronizes on this object when it changes __mode;
     * onZoneClick makes the same changes without it.
     */
    Object __lock = new Object();
    /**
     * Overwritten in onCreate from the intent extra, which defaults to -1 when absent, so a
     * missing extra ends the activity.
     */
    int __mode = 0;
    int __titleStep = 0;
    private String __bindEmail;
    EditText __passwordInput;
    EditText __confirmInput;
    EditText __accountInput;

    /**
     * Holds three row views, each with a question_view, an answer_view and an input. refreshUi
     * looks them up only in modes 1 and 4, so mode 5 relies on rows already stored by an earlier
     * question mode.
     */
    View[] __questionRows;
    int __step;
    TextInputDialog __progressDialog;
    private String __account;
    /**
     * Shown in the rows when no complete saved set of three questions exists.
     */
    List<String> __defaultQuestions = new ArrayList<String>();
    List<String> __savedQuestions = new ArrayList<String>();
    /**
     * Choices offered by each row's autocomplete input in modes other than 4.
     */
    List<String> __questionOptions = new ArrayList<String>();
    /**
     * onCreate fills this with three null slots, so it always holds one entry per question row.
     */
    List<List<String>> __pickedQuestions = new ArrayList<List<String>>(3);
    String __accountId;
    /**
     * Which overview row asked for the password: 0 the password row, 1 the questions row.
     */
    int pendingIndex;
    /**
     * The password typed into the password dialog, sent with the requests that need it.
     */
    String extraValue;

    /**
     * Opens the bind screen with the given type. Request code 33 is the one onActivityResult
     * reacts to by refreshing the overview, so a newly bound phone or email appears in its row.
     */
    static void startBindActivity(SecurityActivity activity, int type) {
        Intent intent = new Intent(activity, SecurityBindActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.Type", type);
        activity.launchForResultWithTitleOrPic(intent, 33, activity.subtitle, activity.pictureId);
    }

    /**
     * Fills the three rows either from __savedQuestions or from __defaultQuestions. The saved set
     * is used only when it holds exactly three entries, so a null or partial list falls back to
     * the defaults and shows hint security_text_23. In mode 4 the saved answers are blanked, so
     * the user must type them. Also in mode 4, no autocomplete or row clicks are attached, which
     * leaves the questions fixed.
     */
    static void showQuestions(SecurityActivity activity) {
        boolean loaded = activity.__savedQuestions != null && activity.__savedQuestions.size() == 3;
        TextView hintView = (TextView) activity.findViewById(R.id.hint_view);
        if (!loaded) {
            hintView.setText(R.string.security_text_23);
        }
        for (int index = 0; index < 3; index++) {
            View row = activity.__questionRows[index];
            TextView questionView = (TextView) row.findViewById(R.id.question_view);
            EditText answerView = (EditText) row.findViewById(R.id.answer_view);
            if (activity.__mode != 4) {
                AutoCompleteTextView input = (AutoCompleteTextView) row.findViewById(R.id.input);
                input.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line,
                        activity.__questionOptions));
                input.setOnItemClickListener(new com.brinotro.jjg.parent.ui.activity.SuggestionItemClickListener(activity,
                        questionView, index));
            }
            String question;
            String answer;
            if (loaded) {
                // saved entries are "question\nanswer"
                String[] parts = activity.__savedQuestions.get(index).split("\n");
                question = parts[0];
                answer = activity.__mode != 4 ? parts[1] : "";
            } else {
                question = activity.__defaultQuestions.get(index);
                answer = "";
            }
            questionView.setText(question);
            answerView.setText(answer);
        }
        if (activity.__mode != 4) {
            activity.bindRowClicks();
        }
    }

    /**
     * Runs LoadListsTask with SecurityVerifyCallback through postTask, under the place_text
     * message.
     */
    static void loadQuestions(SecurityActivity activity) {
        activity.postTask(R.string.place_text, TaskRunner.run(
                new com.brinotro.jjg.parent.ui.activity.LoadListsTask(activity),
                new com.brinotro.jjg.parent.ui.activity.SecurityVerifyCallback(activity)));
    }

    /**
     * Reads back the three trimmed question texts in row order. Trimming here matches the trimming
     * collectInputs applies before sending.
     */
    static List<String> collectQuestionTitles(SecurityActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) activity.__questionRows[i].findViewById(R.id.question_view)).getText().toString().trim());
        }
        return titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_activity);
        // The three extras are the starting mode, an account id and an email that pre-fills the
        // account field once in mode 3.
        __mode = getIntent().getIntExtra("com.brinotro.jjg.parent.Type", -1);
        __accountId = getIntent().getStringExtra("com.brinotro.jjg.parent.String");
        __bindEmail = getIntent().getStringExtra("com.brinotro.jjg.parent.Object");
        // Only modes 0, 1, 3 and 6 may start the screen; modes 4 and 5 are reached only by
        // changing __mode later.
        if (__mode != 0 && __mode != 1 && __mode != 3 && __mode != 6) {
            finish();
            return;
        }
        for (int i = 0; i < 3; i++) {
            this.__pickedQuestions.add(null);
        }

        refreshUi();

        // The question form first asks for the current password, because the change request is
        // sent with extraValue.
        if (__mode == 1) {
            showProgress(0);
        }

    }

    /**
     * Rebuilds the visible state from __mode and may be called repeatedly. The steps are: look up
     * the panels, hide the keyboard, handle the overview (mode 6), the account form (mode 3), then
     * the password and question forms, and finally set up the title bar. Because each branch both
     * shows and hides panels, calling it after any mode change leaves exactly the current mode's
     * panels visible.
     */
    final void refreshUi() {
        this.__bindPanel = (LinearLayout)findViewById(R.id.bind_panel);
        this.__formPanel = (LinearLayout)findViewById(R.id.form_panel);
        this.__emailPanel = (LinearLayout)findViewById(R.id.email_panel);
        this.__settingsPanel = (LinearLayout)findViewById(R.id.settings_panel);
        // Defaults to the inherited title; modes 0, 1 and 3 replace it with their own back label.
        String leftText = title;
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.__bindPanel.getApplicationWindowToken(), 0);

        if (__mode == 6) {
            this.__settingsPanel.setVisibility(View.VISIBLE);
            this.__bindPanel.setVisibility(View.GONE);
            this.__formPanel.setVisibility(View.GONE);
            this.__emailPanel.setVisibility(View.GONE);
            subtitle = getResources().getString(R.string.setting_text_3);
            // Password row: it has no value text and always opens SecurityModeClickListener.
            setupRow(R.id.security_view_4, R.string.security_text_24, null, R.color.red, new com.brinotro.jjg.parent.ui.activity.SecurityModeClickListener(this));
            String hint = null;
            int questionTitle;
            // When questionsEnabled is 0, the row gets a different title plus a hint text.
            // Otherwise it shows only the title, with no value.
            if (ProfileDao.getCurrentProfile().questionsEnabled == 0) {
                hint = getString(R.string.security_text_18);
                questionTitle = R.string.security_text_22;
            } else {
                questionTitle = R.string.security_text_16;
            }
            setupRow(R.id.security_view_5, questionTitle, hint, R.color.red, new com.brinotro.jjg.parent.ui.activity.SecurityPublicClickListener(this));
            Profile profile = ProfileDao.getCurrentProfile();
            if (profile != null) {
                int e_mail_color;
                CharSequence e_mail_value;
                int phone_color;
                CharSequence phone_value;
                // A missing or empty mobile or email shows placeholder security_text_5 in red; a
                // bound one shows the value in gray_black.
                if (profile.mobile != null && profile.mobile.length() > 0) {
                    phone_color = R.color.gray_black;
                    phone_value = profile.mobile;
                } else {
                    phone_color = R.color.red;
                    phone_value = getString(R.string.security_text_5);
                }
                setupRow(R.id.security_view_6, R.string.security_text_27, (String)phone_value, phone_color, new com.brinotro.jjg.parent.ui.activity.SecurityParentClickListener(this));
                if (profile.email != null && profile.email.length() > 0) {
                    e_mail_color = R.color.gray_black;
                    e_mail_value = profile.email;
                } else {
                    e_mail_color = R.color.red;
                    e_mail_value = getString(R.string.security_text_5);
                }
                setupRow(R.id.security_view_7, R.string.security_text_26, (String)e_mail_value, e_mail_color, new com.brinotro.jjg.parent.ui.activity.SecurityChildClickListener(this));
            }
        } else {
            this.__settingsPanel.setVisibility(View.GONE);
        }

        String rightText;
        int titleButton;
        if (__mode == 3) {
            this.__bindPanel.setVisibility(View.GONE);
            this.__formPanel.setVisibility(View.GONE);
            this.__emailPanel.setVisibility(View.VISIBLE);
            this.__accountInput = (EditText)findViewById(R.id.account_input);
            subtitle = getResources().getString(R.string.security_text_11);
            titleButton = 1;
            rightText = getResources().getString(R.string.security_text_10);
            leftText = getResources().getString(R.string.member_manage_text);
            // Copies the passed email into the field once and then clears it, so a later refresh
            // in mode 3 keeps whatever the user typed.
            if (__bindEmail != null) {
                this.__accountInput.setText(this.__bindEmail);
                this.__bindEmail = null;
            }
        } else {
            this.__emailPanel.setVisibility(View.GONE);
            titleButton = 3;
            rightText = null;
        }

        if (__mode == 0) {
            leftText = getResources().getString(R.string.setting_text_3);
            subtitle = getResources().getString(R.string.security_text_24);
            this.__bindPanel.setVisibility(View.GONE);
            this.__formPanel.setVisibility(View.VISIBLE);
            this.__passwordInput = (EditText)findViewById(R.id.password_input);
            this.__confirmInput = (EditText)findViewById(R.id.confirm_input);
            // security_view_12 is visible only in mode 5, while security_view_11 is hidden only in
            // mode 5. This swap turns the shared form panel into the reset form.
            this.findViewById(R.id.security_view_12).setVisibility(View.GONE);
            rightText = getResources().getString(R.string.security_text_12);
            titleButton = 1;
        } else if (__mode == 1 || __mode == 4 || __mode == 5) {
            if (__mode != 5) {
                this.__formPanel.setVisibility(View.GONE);
            } else {
                this.__formPanel.setVisibility(View.VISIBLE);
            }
            if (__mode == 1) {
                subtitle = getResources().getString(R.string.security_text_20);
                rightText = getResources().getString(R.string.security_text_9);
                leftText = getResources().getString(R.string.setting_text_3);
                this.__bindPanel.setVisibility(View.VISIBLE);
                titleButton = 1;
            } else if (__mode == 4) {
                subtitle = getResources().getString(R.string.security_text_8);
                ((TextView)findViewById(R.id.hint_view)).setText(R.string.security_text_7);
                rightText = getResources().getString(R.string.security_text_10);
                this.__bindPanel.setVisibility(View.VISIBLE);
                titleButton = 1;
            } else if (__mode == 5) {
                this.__bindPanel.setVisibility(View.GONE);
                this.__confirmInput = (EditText)findViewById(R.id.confirm_input);
                this.__confirmInput.setHint(R.string.security_hint);
                titleButton = 1;
                rightText = getResources().getString(R.string.security_text_9);
                this.findViewById(R.id.security_view_11).setVisibility(View.GONE);
                this.findViewById(R.id.security_view_12).setVisibility(View.VISIBLE);
            }

            // The rows are found and wired only here, outside mode 5; mode 5 reuses the stored
            // rows.
            if (__mode != 5) {
                this.__questionRows = (new View[] {this.findViewById(R.id.security_view_8),
                                            this.findViewById(R.id.security_view_9),
                                            this.findViewById(R.id.security_view_10)});

                // Tagging each question view with its row's autocomplete input lets code that
                // holds only the question view reach the matching input.
                for (View view : this.__questionRows) {
                    AutoCompleteTextView questionInput = (AutoCompleteTextView)view.findViewById(R.id.input);
                    ((TextView)view.findViewById(R.id.question_view)).setTag(questionInput);
                }

                EditText[] vArr = new EditText[]{(EditText)this.__questionRows[0].findViewById(R.id.answer_view),
                 (EditText)this.__questionRows[1].findViewById(R.id.answer_view),
                 (EditText)this.__questionRows[2].findViewById(R.id.answer_view)};
                // The first two answers get Android's IME_ACTION_NEXT (5) and hand focus to the
                // following answer. The last gets IME_ACTION_DONE (6) with no next field.
                for (int answerIndex = 0; answerIndex < 2; answerIndex++) {
                    vArr[answerIndex].setImeOptions(5);
                    vArr[answerIndex].setOnEditorActionListener(new com.brinotro.jjg.parent.ui.activity.EditorActionHandler(this, vArr[answerIndex + 1]));
                }

                vArr[2].setImeOptions(6);
                vArr[2].setOnEditorActionListener(new com.brinotro.jjg.parent.ui.activity.EditorActionHandler(this, null));
            }
        }

        this.__titleBar = (TitleActionBar)findViewById(R.id.security_view_3);

        this.__titleBar.setOnZoneClickListener(this);
        // The overview shows an icon instead of left text. Every other mode shows leftText, which
        // is the inherited title or the back label that mode chose.
        if (__mode == 6) {
            this.__titleBar.setup(titleButton,  null, R.drawable.student_mark_info_icon, subtitle, rightText);
        } else {
            this.__titleBar.setup(titleButton,  leftText, 0, subtitle, rightText);
        }

    }

    /**
     * Configures one overview row. When info is null the value view is hidden, but its color is
     * still set.
     */
    private void setupRow(int id, int title, String info, int color, View.OnClickListener listener) {
        View row = findViewById(id);
        row.setOnClickListener(listener);
        ((TextView)row.findViewById(R.id.security_view)).setText(title);
        ((ImageView)row.findViewById(R.id.security_view_2)).setVisibility(View.GONE);
        TextView infoView = (TextView)row.findViewById(R.id.info_view);
        infoView.setTextColor(getResources().getColor(color));
        if (info != null) {
            infoView.setText((CharSequence)info);
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the bind screen, request code 33, triggers a refresh;
        // cancels and other codes change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 33:
                    refreshUi();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns -1 for a valid password, otherwise a message resource. For example, "" or a null
     * text gives security_text, "abc12" gives security_text_3 because it is shorter than 6, and
     * "abc 123" gives security_text_2 because the pattern allows only letters, digits and
     * underscores.
     */
    private static int validatePassword(TextView passwordField) {
        String password;
        boolean isEmpty = true;
        int error = -1;

        if (passwordField.getText() != null) {
            password = passwordField.getText().toString();
            error = -1;
            if (password.length() > 0) {
                isEmpty = false;
                if (password.length() < 6) {
                    error = R.string.security_text_3;
                } else if (!password.matches("^[0-9a-zA-Z_]{1,}$")) {
                    error = R.string.security_text_2;
                } else {
                    error = -1;
                }
            }
        }

        // Reached with error still -1 only when the field is empty or its text is null, so empty
        // input has its own message.
        if (error == -1 && isEmpty) {
            return R.string.security_text;
        } else {
            return error;
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Its OK button goes to
     * DismissAndFocusListener with the failing field.
     */
    private void showFieldError(EditText input, int error) {
        new SafeAlertDialogBuilder(this)
            .setMessage(error)
            .setPositiveButton(R.string.group_profile_ok, new com.brinotro.jjg.parent.ui.activity.DismissAndFocusListener(this, input))
            .show()
            .setCanceledOnTouchOutside(false);
    }

    /**
     * Zero selects the default title security_text_14. One TextInputDialog is created lazily and
     * then reused, with the new title set and any earlier error cleared. It is shown only while
     * isRunning() is true, so a call made in the background updates the dialog without showing it.
     */
    final void showProgress(int stringResId) {
        if (stringResId == 0) {
            stringResId = R.string.security_text_14;
        }

        String title = this.getString(stringResId);
        if (this.__progressDialog == null) {
            this.__progressDialog = new TextInputDialog(this, title, null, new com.brinotro.jjg.parent.ui.activity.SecurityInputListener(this));
        } else {
            this.__progressDialog.setTitle2(title);
            this.__progressDialog.setError(null);
        }

        if (this.isRunning()) {
            this.__progressDialog.show2();
        }

    }

    /**
     * Hides the keyboard for the focused view. Each of the service, the focused view and its
     * window token may be null, and each check skips the call.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focused = getCurrentFocus();
            if (focused != null) {
                IBinder token = focused.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Attaches one TagRefreshClickListener per row, each carrying its row index 0 to 2.
     */
    final void bindRowClicks() {
        for (int i = 0; i < 3; i++) {
            ((TextView)this.__questionRows[i].findViewById(R.id.question_view)).setOnClickListener(new com.brinotro.jjg.parent.ui.activity.TagRefreshClickListener(this, i));
        }
    }

    /**
     * Returns true when some trimmed answer is empty, stopping at the first empty row. Otherwise
     * it appends one "question\nanswer" entry per row, in row order. For example, if rows 0 and 1
     * are answered but row 2 is blank, the list holds two entries and true is returned, so callers
     * must drop the list in that case.
     */
    private boolean collectInputs(List<String> results) {
        boolean isEmpty = false;
        for (int i = 0; i < 3; i++) {
            String question = ((TextView)__questionRows[i].findViewById(R.id.question_view))
                    .getText().toString().trim();
            String answer = ((EditText)__questionRows[i].findViewById(R.id.answer_view))
                    .getText().toString().trim();
            if (answer == null || answer.length() == 0) {
                isEmpty = true;
                break;
            }

            results.add(new String(question + "\n" + answer));
        }
        return isEmpty;
    }

    /**
     * Touches both password fields, so it is called only when leaving mode 0, where refreshUi has
     * looked both of them up.
     */
    private void clearInputs() {
        this.__confirmInput.setText("");
        this.__passwordInput.setText("");
    }

    @Override
    public void onBackPressed() {
        synchronized (__lock) {
            // Answer and reset forms fall back to the account form. The password and question
            // forms return to the overview, and the password form's fields are cleared first so a
            // typed password is not kept. Modes 3 and 6 leave the screen.
            if (__mode == 4 || __mode == 5) {
                __mode = 3;
                refreshUi();
            } else if (__mode == 1 || __mode == 0) {
                if (__mode == 0) {
                    clearInputs();
                }
                __mode = 6;
                refreshUi();
            } else {
                super.onBackPressed();
            }
        }
    }
 
    /**
     * The left zone repeats onBackPressed's mode steps. Its final branch calls onBackPressed,
     * which then reaches super, so every exit goes through the same path.
     */
    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                if (__mode == 4 || __mode == 5) {
                    __mode = 3;
                    refreshUi();
                } else if (__mode == 1 || __mode == 0) {
                    if (__mode == 0) {
                        clearInputs();
                    }
                    __mode = 6;
                    refreshUi();
                } else {
                    onBackPressed();
                }
                break;
            case RIGHT:
                switch (__mode) {
                case 0: {
                    // The new and confirm fields are validated separately, so each error dialog
                    // refocuses the right field. Equality is checked only after both pass.
                    int error = validatePassword(this.__passwordInput);
                    if (error != -1) {
                        this.showFieldError(this.__passwordInput, error);
                        break;
                    }
                    error = validatePassword(this.__confirmInput);
                    if (error != -1) {
                        this.showFieldError(this.__confirmInput, error);
                        break;
                    }
                    // The pattern in validatePassword rejects whitespace, so trimming changes
                    // nothing for values that reach this point.
                    String newPassword = this.__passwordInput.getText().toString().trim();
                    String confirmPassword = this.__confirmInput.getText().toString().trim();
                    if (!newPassword.equals(confirmPassword)) {
                        new SafeAlertDialogBuilder(this)
                        .setMessage(R.string.security_message)
                        .setNeutralButton(R.string.group_profile_ok, new com.brinotro.jjg.parent.ui.activity.SecurityDismissListener(this))
                        .show();
                        break;
                    }
                    // The change is sent with extraValue, the current password taken from the
                    // password dialog.
                    this.postTask(R.string.security_text_6, TaskRunner.run(SecurityQuestionRequest.changePassword(this.extraValue, newPassword), new com.brinotro.jjg.parent.ui.activity.PasswordResetCallback(this)));
                    break;
                }
                case 1: {
                    // All three answers are required. On success, the question/answer pairs are
                    // sent with the current password in extraValue.
                    List<String> answers = new ArrayList<String>();
                    if (this.collectInputs(answers)) {
                        this.toast.showResource(R.string.security_text_15, 1);
                        break;
                    }
                    this.postTask(R.string.security_text_19, TaskRunner.run(SecurityQuestionRequest.changeQuestions(this.extraValue, answers), new com.brinotro.jjg.parent.ui.activity.QuestionsEnabledCallback(this)));
                    break;
                }
                case 3:
                    hideKeyboard();
                    this.__account = this.__accountInput.getText().toString();
                    if (this.__account != null && this.__account.length() != 0) {
                        if (this.__account.matches("[0-9]{6,12}$") || this.__account.matches("^([a-zA-Z0-9_-])+((\\.([a-zA-Z0-9_-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,})$")) {
                            this.postTask(R.string.security_text_4, TaskRunner.run(new com.brinotro.jjg.parent.ui.activity.LoadAccountTask(SecurityActivity.this, this.__account), new com.brinotro.jjg.parent.ui.activity.SecurityCallback(this)));
                        } else {
                            this.toast.showResource(R.string.security_text_21, 1);
                        }
                    } else {
                        this.toast.showResource(R.string.security_text_13, 1);
                    }
                    break;
                case 4: {
                    // Verifies the typed answers for the account stored by the mode-3 lookup in
                    // __account.
                    List<String> answers = new ArrayList<String>();
                    if (this.collectInputs(answers)) {
                        this.toast.showResource(R.string.security_text_15, 1);
                        break;
                    }
                    this.postTask(R.string.security_text_25, TaskRunner.run(SecurityQuestionRequest.verifyAnswers(this.__account, answers), new com.brinotro.jjg.parent.ui.activity.SecurityResetCallback(this)));
                    break;
                }
                case 5: {
                    // In mode 5 the confirm field serves as the only new-password field (refreshUi
                    // gives it security_hint), so only it is validated. The answers are then
                    // collected from the reused question rows.
                    int error = validatePassword(this.__confirmInput);
                    if (error != -1) {
                        this.showFieldError(this.__confirmInput, error);
                        break;
                    }
                    String newPassword = this.__confirmInput.getText().toString().trim();
                    List<String> answers = new ArrayList<String>();
                    if (this.collectInputs(answers)) {
                        this.toast.showResource(R.string.security_text_15, 1);
                        break;
                    }
                    // The reset request carries the account, the new password and all three
                    // question/answer pairs together.
                    this.postTask(R.string.security_text_6, TaskRunner.run(SecurityQuestionRequest.resetPassword(this.__account, newPassword, answers), new com.brinotro.jjg.parent.ui.activity.SecurityFinishCallback(this)));
                    break;
                }
                default:
                    break;
                }
                break;
            default:
                break;
        }
    }
}

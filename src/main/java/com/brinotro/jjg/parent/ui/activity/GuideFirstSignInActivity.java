/*
 * Runs a two-step guide on first sign-in: step 0 changes the initial password and step 1 completes
 * the profile with name, gender and avatar. A ViewFlipper shows the page whose index equals
 * `step`, and `viewDoneStatus` marks steps to skip, so next, back and the title bar all lead to
 * the nearest step not yet done. Static helpers check the input and then start requests through
 * TaskRunner, each with a callback object that receives this activity. When no undone step is
 * left, finish() closes the guide with RESULT_OK. The step, the done flags and the edited profile
 * are kept across recreation through the saved state, and onResume shows the current step again
 * without animation.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.ImageUploadRequest;
import com.brinotro.jjg.parent.request.SecurityQuestionRequest;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import android.widget.ViewFlipper;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class GuideFirstSignInActivity extends BaseActivity {
    
    /**
     * Index of the page on display; 0 is the password page and 1 the profile page, matching the
     * flipper's child order.
     */
    int step = 0;
    
    /** 第一个参数表示修改密码，第二个表示完善个人信息 **/
    boolean [] viewDoneStatus = new boolean[]{false, false};
    
    private ViewFlipper flipper;
    
    
    EditText pwdEdit;
    
    EditText confirmPwdEdit;
    
    EditText nameEdit;
    
    TextView genderText;
    
    
    private ImageView avatarView;
    
    /**
     * Refreshes the avatar picture.
     */
    final void refreshAvatar() {
        if (profile != null) {
            ImageLoader.displayUserAvatar(avatarView, this, profile);
        }
    }
    
    /**
     * Switches only when noAnim forces it, or when toStep differs from the current step and is not
     * marked done. For example, with step 0 and viewDoneStatus {false, true}, showStep(1, ...,
     * false) does nothing. With noAnim true, it redraws the title bar and flipper even for the
     * same step.
     */
    private void showStep(int toStep, int inAnimRes, int outAnimRes, boolean noAnim) {
        // Switch only when forced, or when moving to another step that is not done yet.
        if (noAnim || (this.step != toStep && !viewDoneStatus[toStep])) {
            // The subtitle labels the title bar's action; any index other than 0 or 1 gets the
            // finish label.
            int titleRes, subtitleRes;
            switch (toStep) {
                case 0:
                    subtitleRes = R.string.label_next;
                    titleRes = R.string.guide_first_sign_in;
                    break;
                case 1:
                    subtitleRes = R.string.global_enter;
                    titleRes = R.string.label_sign_in_title;
                    break;
                default:
                    subtitleRes = R.string.label_finish;
                    titleRes = R.string.guide_first_sign_in;
            }
            titleBar.setup(1, null, 
                    R.drawable.bg_nav_shortcut_selector, getString(titleRes), 
                    getString(subtitleRes));
            
            // The back zone shows only when an undone step lies earlier. For example, on step 1
            // with step 0 done, findPrevStep gives -1 and the zone is hidden.
            int prev = findPrevStep(toStep);
            if (prev == -1) {
                titleBar.hideLeftZone();
            } else {
                titleBar.showLeftZone(getString(R.string.label_back));
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(pwdEdit.getApplicationWindowToken(), 0);
            // `step` is set before setDisplayedChild so the flipper shows the child whose index
            // equals the new step.
            this.step = toStep;
            if (noAnim) {
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
            } else {
                flipper.setInAnimation(this, inAnimRes);
                flipper.setOutAnimation(this, outAnimRes);
            }
            flipper.setDisplayedChild(this.step);
        }
    }
    
    
    /**
     * From step 1 the guide always finishes. From step 0 it moves forward past steps marked done.
     * For example, with viewDoneStatus {false, true}, next goes from 1 to 2, which is past the
     * last index, so it becomes -1 and the activity finishes.
     */
    final void goNextStep() {
        int next = step;
        if (next == 1) {
            next = -1; //最后一步，下一步为空
        } else {
            ++next;
            for (; next <= 1 && viewDoneStatus[next]; ++next) {
                //do nothing;
            }
            if (next > 1) {
                next = -1;
            }
        }
        if (next == -1) {
            finish();
        } else {
            showStep(next, R.anim.pull_slide_left_in, R.anim.pull_slide_left_out, false);
        }
    }
    
    /**
     * Walks back from the step before the given one, skipping steps marked done. It returns -1 on
     * step 0, or when every earlier step is done. For example, with step 1 and done[0] true, the
     * loop ends at -1.
     */
    private int findPrevStep(int step) {
        if (step != 0) {
            --step;
            for (; step >= 0 && viewDoneStatus[step]; --step) {
                //do nothing
            }
            return step < 0 ? -1 : step;
        }
        return -1;
    }
    
    /** Takes the entered name into the profile; shows a prompt when it is empty. */
    static boolean validateProfileInput(GuideFirstSignInActivity activity) {
        // Email is cleared on every check, so the email == null test in saveProfile holds after
        // this runs.
        activity.profile.email = null;
        boolean valid;
        // Any text of length one or more is accepted, spaces included; nothing is trimmed.
        if (activity.nameEdit.getText() != null && activity.nameEdit.getText().length() > 0) {
            activity.profile.name = activity.nameEdit.getText().toString();
            valid = true;
        } else {
            new SafeAlertDialogBuilder(activity).setMessage(R.string.error_name_empty)
                    .setNeutralButton(R.string.label_ok, new FocusInputDialogListener(activity)).show();
            valid = false;
        }
        return valid;
    }
    
    /** Saves the edited profile, or moves on when nothing has changed. */
    static void saveProfile(GuideFirstSignInActivity activity) {
        // Does nothing while the profile has not been loaded yet.
        if (activity.profile != null) {
            Profile current = ProfileDao.getCurrentProfile();
            // When the name and gender match the stored profile, step 1 is marked done and the
            // guide moves on without a request.
            if (current.name.equals(activity.profile.name) && activity.profile.email == null
                    && current.gender == activity.profile.gender) {
                activity.viewDoneStatus[1] = true;
                activity.goNextStep();
            } else {
                // Otherwise a saving progress is shown and the update request runs; its thread is
                // tracked through addThread.
                activity.startTask(R.string.progress_saving, null, false);
                activity.addThread(TaskRunner.run(ProfileRequest.update(activity.profile),
                        new GuideStepTwoCallback(activity)));
            }
        }
    }
    
    /** Checks the original and the new password; shows a prompt on the first problem found. */
    static boolean validatePasswords(GuideFirstSignInActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.pwdEdit.getWindowToken(), 0);
        // Checks run in a fixed order and stop at the first failure: original password empty,
        // original length, original characters, new password empty, new length, new characters,
        // then new equal to original. Each failure shows its own message with its own dialog
        // listener.
        boolean valid;
        if (activity.pwdEdit.getText() != null && activity.pwdEdit.getText().length() > 0) {
            String oldPwd = activity.pwdEdit.getText().toString();
            int oldPwdError;
            // Length is tested before the pattern, so "abc1" gets the too-short message. "abc-123"
            // is long enough but fails the pattern, which allows only letters, digits and
            // underscore, with at least 6 of them.
            if (oldPwd.length() < 6) {
                oldPwdError = R.string.error_password_too_short;
            } else if (!oldPwd.matches("^[A-Za-z0-9_]{6,}$")) {
                oldPwdError = R.string.error_password_invalid;
            } else {
                oldPwdError = -1;
            }
            if (oldPwdError != -1) {
                new SafeAlertDialogBuilder(activity).setMessage(oldPwdError)
                        .setNeutralButton(R.string.label_ok, new SoftInputDialogListener(activity)).show();
                valid = false;
            } else if (activity.confirmPwdEdit.getText() != null && activity.confirmPwdEdit.getText().length() > 0) {
                String newPwd = activity.confirmPwdEdit.getText().toString();
                int newPwdError;
                if (newPwd.length() < 6) {
                    newPwdError = R.string.error_password_too_short;
                } else if (!newPwd.matches("^[A-Za-z0-9_]{6,}$")) {
                    newPwdError = R.string.error_password_invalid;
                } else {
                    newPwdError = -1;
                }
                if (newPwdError != -1) {
                    new SafeAlertDialogBuilder(activity).setMessage(newPwdError)
                            .setNeutralButton(R.string.label_ok, new InputFieldDialogListener(activity)).show();
                    valid = false;
                } else if (activity.pwdEdit.getText().toString().equals(activity.confirmPwdEdit.getText().toString())) {
                    new SafeAlertDialogBuilder(activity).setMessage(R.string.error_password_same)
                            .setNeutralButton(R.string.label_ok, new SoftInputDialogRetryListener(activity)).show();
                    valid = false;
                } else {
                    valid = true;
                }
            } else {
                new SafeAlertDialogBuilder(activity).setMessage(R.string.error_new_password_empty)
                        .setNeutralButton(R.string.label_ok, new InputFieldDialogListener(activity)).show();
                valid = false;
            }
        } else {
            new SafeAlertDialogBuilder(activity).setMessage(R.string.error_password_empty)
                    .setNeutralButton(R.string.label_ok, new SoftInputDialogCancelListener(activity)).show();
            valid = false;
        }
        return valid;
    }
    
    /**
     * Reads both fields as they are; the checks live in validatePasswords, not here.
     */
    static void changePassword(GuideFirstSignInActivity activity) {
        activity.postTask(R.string.progress_saving,
                TaskRunner.run(SecurityQuestionRequest.changePassword(activity.pwdEdit.getText().toString(),
                activity.confirmPwdEdit.getText().toString()), new GuideStepOneCallback(activity)));
    }
    
    /**
     * Request code 20 is the one onActivityResult waits for to upload the chosen image.
     */
    static void pickAvatar(GuideFirstSignInActivity activity) {
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        activity.startActivityForResult(intent, 20);
    }
    
    Profile profile;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies a non-empty typed name into the profile before it is serialized, so the edit
        // survives recreation; an empty field keeps the earlier name.
        if (profile != null) {
            if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
                profile.name = nameEdit.getText().toString();
            }
        }
        outState.putInt("com.brinotro.jjg.guide.step", step);
        outState.putSerializable("bundle-profile", profile);
        
        // The restore code reads the done flags back under this same key.
        outState.putBooleanArray("com.brinotro.xdd.guide.view_done_status", viewDoneStatus);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        step = savedInstanceState.getInt("com.brinotro.jjg.guide.step");
        profile = (Profile) savedInstanceState.getSerializable("bundle-profile");
        
        viewDoneStatus = savedInstanceState.getBooleanArray("com.brinotro.xdd.guide.view_done_status");
        // Falls back to two undone steps when the saved state has no array.
        if (viewDoneStatus == null) {
            viewDoneStatus = new boolean[] { false, false };
        }
    }
    
    private TitleActionBar titleBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.guide_first_signin_activity);
        
        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setup(1, null, R.drawable.bg_nav_shortcut_selector, 
                getString(R.string.guide_first_sign_in), getString(R.string.label_next));
        titleBar.setOnZoneClickListener(new TitleBarListener(this));
        
        flipper = (ViewFlipper) findViewById(R.id.guide_view_flipper);
        
        /** 修改密码操作 **/
        final View pwdSettingView = findViewById(R.id.pwd_setting_view);
        pwdEdit = (EditText) pwdSettingView.findViewById(R.id.original_pwd);
        confirmPwdEdit = (EditText) pwdSettingView.findViewById(R.id.confirm_pwd);
        
        // Looks up the initial password kept under the account number, with "" as the default.
        // When one is found, it is filled into the original-password field; otherwise that field
        // is only made visible.
        String oriPwd = DictionaryDao.getValue(
                "com.brinotro.dictionary.key.init_passwd", AccountDao.getAccountNum(), "");
        if (oriPwd.length() > 0) {
            pwdEdit.setText(oriPwd);
        } else {
            pwdEdit.setVisibility(View.VISIBLE);
        }
        
        final TextView nextStepBtn = (TextView) pwdSettingView.findViewById(R.id.next_step_button);
        nextStepBtn.setOnClickListener(new ValidateAndNextClickListener(this));
        
        /** 完善个人信息操作 **/
        final View perfectInfoView = findViewById(R.id.perfect_info_view);
        
        final View nameView = perfectInfoView.findViewById(R.id.name_view);
        ((TextView) nameView.findViewById(R.id.label)).setText(R.string.global_name);
        nameEdit = (EditText) nameView.findViewById(R.id.input);
        
        final View genderView = perfectInfoView.findViewById(R.id.gender_view);
        ((TextView) genderView.findViewById(R.id.label)).setText(R.string.global_gender);
        genderText = (TextView) genderView.findViewById(R.id.content);
        genderView.setOnClickListener(new GenderClickListener(this));
        
        final View avatarViewContainer = perfectInfoView.findViewById(R.id.avatar_view);
        ((TextView) avatarViewContainer.findViewById(R.id.label_holder)).setText(R.string.label_upload_avatar);
        avatarView = (ImageView) avatarViewContainer.findViewById(R.id.thumbnail);
        avatarViewContainer.setOnClickListener(new NetworkCheckClickListener(this));
        
        // Always starts on step 0; onRestoreInstanceState runs after onCreate and replaces this
        // value when state was saved.
        step = 0;
    }
    

    /** Refresh full profile data. */
    final void showProfile() {
        // Edits are made on profile.copy(), not on the object ProfileDao returned, so the
        // unchanged check in saveProfile compares against the stored values.
        if (profile == null) {
            Profile profile = ProfileDao.getCurrentProfile();
            // With no stored profile, a fetch request runs and the fields stay unfilled for now;
            // GuideStepCallback receives the result.
            if (profile == null) {
                TaskRunner.run(ProfileRequest.fetch(), 
                        new GuideStepCallback(this));
                return;
            }
            this.profile = profile.copy();
        }
        Profile profile = this.profile;
        EmotionSpanner.setEmotionText(nameEdit, profile.name);
        // Gender codes: 0 shows blank, 1 female, 2 male (as the chooser stores them). Any other
        // value leaves the text as it was.
        switch (profile.gender) {
        case 0:
            genderText.setText("");
            break;
        case 1:
            genderText.setText(R.string.global_female);
            break;
        case 2:
            genderText.setText(R.string.global_male);
            break;
        default:
            break;
        }
        refreshAvatar();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // noAnim is true, so the current step is redrawn even if it is marked done, and the title
        // bar is set for it.
        showStep(step, R.anim.pull_slide_left_in, R.anim.pull_slide_left_out, true);
        showProfile();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back goes to the nearest earlier step not yet done; when there is none, the guide
        // closes.
        int prev = findPrevStep(step);
        if (prev == -1) {
            finish();
        } else {
            showStep(prev, R.anim.pull_slide_right_in, R.anim.pull_slide_right_out, false);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // The result is RESULT_OK on every way out, the back key included.
        setResult(RESULT_OK);
        super.finish();
        // The slide-right transition replaces the default close animation.
        overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 7 is the gender chooser, built from the option_gender array.
        if (id == 7) {
            return new AlertDialog.Builder(GuideFirstSignInActivity.this)
                    .setTitle(R.string.title_choose_gender)
                    .setItems(R.array.option_gender,
                            new GenderDialogListener(GuideFirstSignInActivity.this))
                    .create();
        }
        return super.onCreateDialog(id);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 20, the code pickAvatar uses, that carries
        // data is handled.
        if (requestCode == 20 
                && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("com.brinotro.jjg.parent.String");
            // A missing type extra gives -1.
            int uploadType = data.getIntExtra("com.brinotro.jjg.parent.Type", -1);
            if (path != null && path.length() > 0) {
                RequestTask task = TaskRunner.run(new ImageUploadRequest(uploadType, path),
                        new SignInRequestCallback(GuideFirstSignInActivity.this));
                // Dialog 3 is removed before the upload progress is posted.
                removeDialog(3);
                postTask(R.string.progress_upload_avatar, task);
            }
        }
    }
}

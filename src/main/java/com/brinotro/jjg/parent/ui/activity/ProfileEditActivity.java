/*
 * Lets the user edit their own profile: number, nickname, gender, signature, area and avatar.
 * `profile` is a working copy: onResume fetches it unless saved state supplied one, and
 * showProfile copies it into the rows. Edits go back into the copy in two ways. Signature and icon
 * results are written straight in by onActivityResult, and saveProfile reads the name, selected
 * area and signature views. Back and the left title zone compare the copy with
 * ProfileDao.getCurrentProfile() to decide whether to ask before leaving. The right zone saves,
 * and sends an update request only when the copy differs.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AreaDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Area;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.AreaAdapter;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.emotion.EmotionTextWatcher;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

public class ProfileEditActivity extends BaseActivity implements TitleZoneListener
{
    /**
     * Working copy of the profile, null until the load callback or restored state provides it;
     * showProfile, editSignature and onActivityResult read it without a null check, so they assume
     * it has been loaded.
     */
    Profile profile;

    EditText nameInput;

    TextView genderView;

    private TextView signatureView;

    /**
     * Shared limit: the signature view's length filter and the multiline editor extra both use it,
     * so typed and edited signatures cap at 30 characters.
     */
    private final int maxSignatureLength = 30;

    private TextView numberView;

    private View iconRow;

    private ImageView iconView;

    private TextView areaView;

    private TitleActionBar titleBar;

    /**
     * Read from the Type extra; a value of 1 makes finish report RESULT_OK to the caller.
     */
    private int editType;

    /**
     * True when onRestoreInstanceState recovered a profile, so onResume shows that copy instead of
     * fetching again and losing unsaved edits.
     */
    private boolean restored;

    /**
     * Checked in onResume before the wait indicator is posted.
     */
    private boolean loadStarted;

    /**
     * Province chosen in the level-0 area dialog; showAreaDialog(1) lists its cities by its code.
     */
    Area currentArea;

    /**
     * City whose code saveProfile copies into profile.city; showProfile also sets it from the
     * loaded city so saving without a new pick keeps the same value.
     */
    Area selectedArea;

    AreaAdapter cityAdapter;

    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);
        
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which leaves finish's result untouched.
        editType = intent.getIntExtra("com.brinotro.jjg.parent.Type", 0);

        // Inherited field, reused in pickIcon as the title handed to the photo screen.
        subtitle = getString(R.string.n_save);

        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(1, getString(R.string.n_cancel), titlePicId, subtitle, getString(R.string.n_complete_info));

        loadStarted = false;
        restored = false;

        View row = findViewById(R.id.row_number);
        ((TextView) row.findViewById(R.id.row_label)).setText(R.string.n_my_number);
        numberView = (TextView) row.findViewById(R.id.row_content);

        row = findViewById(R.id.row_name);
        ((TextView) row.findViewById(R.id.row_label)).setText(R.string.n_nickname);
        row.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
        nameInput = (EditText) row.findViewById(R.id.row_text);
        EmotionTextWatcher textWatcher = new EmotionTextWatcher(nameInput, null);
        nameInput.addTextChangedListener(textWatcher);
        row.setOnClickListener(new ProfileEditNameClickListener(this));

        row = findViewById(R.id.row_gender);
        ((TextView) row.findViewById(R.id.row_label)).setText(R.string.n_gender);
        genderView = (TextView) row.findViewById(R.id.row_content);
        row.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
        row.setOnClickListener(new ProfileEditGenderClickListener(this));

        row = findViewById(R.id.row_signature);
        ((TextView) row.findViewById(R.id.row_label)).setText(R.string.lbl_sign);
        row.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
        signatureView = (TextView) row.findViewById(R.id.row_content);
        signatureView.setVisibility(View.VISIBLE);
        signatureView.setHint(R.string.n_edit_signature);

        // The length filter also applies when text is set on the view, so a longer signature
        // written by setText is truncated to 30 characters.
        InputFilter.LengthFilter lfilter = new InputFilter.LengthFilter(maxSignatureLength);
        InputFilter[] inputfilters = new InputFilter[] { lfilter };
        signatureView.setFilters(inputfilters);
        row.setOnClickListener(new ProfileEditSignatureClickListener(this));

        row = findViewById(R.id.row_area);
        ((TextView) row.findViewById(R.id.row_label)).setText(R.string.name_area);
        row.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
        areaView = (TextView) row.findViewById(R.id.row_content);
        row.setOnClickListener(new ProfileEditAreaClickListener(this));

        cityAdapter = new AreaAdapter();
        // Loads the top-level list (no parent, level 0) so the adapter has data before any area
        // dialog opens.
        cityAdapter.loadAreas(null, 0);
        iconRow = findViewById(R.id.row_icon);
        ((TextView) iconRow.findViewById(R.id.name)).setText(R.string.n_head_img);
        iconRow.findViewById(R.id.row_arrow).setVisibility(View.VISIBLE);
        iconView = (ImageView) iconRow.findViewById(R.id.icon);
        iconRow.setOnClickListener(new ProfileEditIconClickListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cases: not restored with no profile fetches from the server; restored or closing shows
        // the held profile; not restored with a profile already loaded does nothing, so returning
        // from the icon or signature screens keeps unsaved name and area edits on screen.
        if (!restored && !closing)
        {
            if (profile == null)
            {
                if (!loadStarted)
                {
                    postTask(R.string.s_wait, null);
                }
                // While profile stays null, every resume starts another fetch and registers it
                // through addThread.
                RequestTask task =
                        TaskRunner.run(ProfileRequest.fetch(), new ProfileEditLoadCallback(this));
                addThread(task);
            }
        }
        else
        {
            showProfile();
        }
    }

    @Override
    public void finish()
    {
        if (editType == 1)
        {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes Enter so it never reaches the default key handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Runs after onCreate and before onResume, so the restored flag is ready when onResume
            // decides whether to fetch.
            profile = (Profile) savedInstanceState.getSerializable("bundle-profile");
            restored = profile != null;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Copies the current views into profile before it is serialized; passing false means this
        // never finishes the screen or sends a request.
        saveProfile(false);
        outState.putSerializable("bundle-profile", profile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the exit animation or the confirm dialog appears.
        imm.hideSoftInputFromWindow(nameInput.getApplicationWindowToken(), 0);
        saveProfile(false);
        // Leaves at once when nothing was loaded or the copy equals the stored profile under
        // Profile.equals; otherwise asks whether to quit without saving.
        if (profile == null || profile.equals(ProfileDao.getCurrentProfile()))
        {
            finish();
            overridePendingTransition(R.anim.activity_still_delay,
                    R.anim.activity_slide_out_up_down);
        }
        else
        {
            new SafeAlertDialogBuilder(this).setTitle(R.string.quit_save_hint)
                    .setPositiveButton(R.string.n_ok, new ProfileEditExitListener(this))
                    .setNegativeButton(R.string.n_cancel, new ProfileEditDismissListener(this))
                    .show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        // Id 7 is the gender picker built from R.array.gender; any other id falls through to the
        // superclass.
        case 7:
            return new AlertDialog.Builder(this).setTitle(R.string.n_choose_gender)
                    .setItems(R.array.gender, new ProfileEditGenderListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 25)
        {
            if (resultCode == RESULT_OK)
            {
                // Only the icon is taken from the stored profile, so name, area and signature
                // edits in the working copy survive the trip to the photo screen.
                profile.icon = ProfileDao.getCurrentProfile().icon;
                refreshIcon();
            }
        }
        else if (requestCode == 50 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                // Request code 50 comes from editSignature; the edited text replaces the copy's
                // signature and is shown right away.
                profile.sig = data.getStringExtra("com.brinotro.jjg.parent.String");
                EmotionSpanner.setEmotionText(signatureView, profile.sig);
            }
        }
    }

    private void refreshIcon()
    {
        ImageLoader.displayUserAvatar(iconView, this, profile);
    }

    final void showProfile()
    {
        numberView.setText(profile.num);
        EmotionSpanner.setEmotionText(nameInput, profile.getName());
        // 0 clears the label, 1 shows female, 2 shows male; any other value leaves whatever text
        // was there.
        switch (profile.gender)
        {
        case 0:
            genderView.setText("");
            break;
        case 1:
            genderView.setText(R.string.female);
            break;
        case 2:
            genderView.setText(R.string.male);
            break;
        default:
            break;
        }
        if (null != profile.sig && profile.sig.length() > 0)
        {
            EmotionSpanner.setEmotionText(signatureView, profile.sig);
        }
        else
        {
            signatureView.setText("");
        }

        // areaView
        Area area = AreaDao.findAreaByCode(profile.city);
        // Only a city with a parent code is shown, as parent name then city name, e.g. parent "A"
        // and city "B" show "AB". selectedArea is set even if the parent lookup fails, so the city
        // still survives a save.
        if (area != null && area.pcode != null && area.pcode.length() != 0)
        {
            selectedArea = area;
            area = AreaDao.findAreaByCode(area.pcode);
            if (null != area && null != area.name && area.name.length() != 0)
            {
                String s = area.name + selectedArea.name;
                areaView.setText(s);
            }
        }
        refreshIcon();
    }

    private void saveProfile(boolean finishOnError)
    {
        // With nothing loaded there is nothing to save; only the save-button path (true) also
        // closes the screen.
        if (profile == null)
        {
            if (finishOnError)
            {
                finish();
                overridePendingTransition(R.anim.activity_still_delay,
                        R.anim.activity_slide_out_up_down);
            }
            return;
        }

        // An empty name blocks saving only on the save-button path; with false the empty name is
        // still copied into profile.
        if (finishOnError && (nameInput.getText() == null || nameInput.getText().length() <= 0))
        {
            new SafeAlertDialogBuilder(this).setMessage(R.string.n_must_write_name)
                    .setNeutralButton(R.string.n_ok, new ProfileEditKeyboardDismissListener(this))
                    .show();
            return;
        }
        else
        {
            profile.name = nameInput.getText().toString();
        }

        // profile.city changes only when a city with a non-empty code is selected; otherwise the
        // loaded value stays.
        if (null != selectedArea && selectedArea.code != null && selectedArea.code.length() != 0)
        {
            profile.city = selectedArea.code;
        }

        profile.sig = signatureView.getText().toString();

        if (finishOnError)
        {
            // No changes against the stored profile means the screen closes without a request.
            if (profile.equals(ProfileDao.getCurrentProfile()))
            {
                finish();
                overridePendingTransition(R.anim.activity_still_delay,
                        R.anim.activity_slide_out_up_down);
            }
            else
            {
                startTask(R.string.s_save, null, false);
                // mobile and email are cleared on the working copy before ProfileRequest.update
                // builds the request from it.
                profile.mobile = null;
                profile.email = null;
                RequestTask task =
                        TaskRunner.run(ProfileRequest.update(profile),
                                new ProfileEditSaveCallback(this));
                addThread(task);
            }
        }
    }

    public final void refreshArea()
    {
        // Joins province and city names, e.g. province "A" and city "B" give "AB".
        String name = null;
        if (null != this.currentArea && null != this.currentArea.name)
        {
            name = this.currentArea.name;
        }

        if (null != this.selectedArea && null != this.selectedArea.name)
        {
            name += selectedArea.name;
        }

        this.areaView.setText(name);
    }

    // level 0 lists provinces, otherwise the cities of the current province
    void showAreaDialog(int level)
    {
        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(this);
        if (level == 0)
        {
            cityAdapter.loadAreas(null, 0);
            builder.setTitle(R.string.n_choose_province);
        }
        else
        {
            // Level 1 depends on currentArea having been set by an earlier level-0 pick.
            cityAdapter.loadAreas(currentArea.code, 1);
            builder.setTitle(R.string.n_choose_city);
        }
        // The listener is given the level so it can tell a province pick from a city pick.
        builder.setAdapter(cityAdapter, new ProfileEditAreaPickListener(this, level));
        builder.show();
    }

    void editSignature()
    {
        Intent intent = new Intent(this, MultilineEditorActivity.class);
        intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.title_text", getString(R.string.n_edit_sign_title));
        intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.hint_text", getString(R.string.n_edit_signature));
        intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.input_text", profile.sig);
        // Passing the same limit makes the editor enforce the 30-character cap the view's filter
        // uses.
        intent.putExtra("com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", maxSignatureLength);
        startActivityForResult(intent, 50);
    }

    void pickIcon()
    {
        Intent intent = new Intent(this, PhotoGridActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        intent.putExtra("com.brinotro.jjg.medal_grid.student_id", ProfileDao.getCurrentProfile().num);
        // Request code 25 routes the result to the icon branch of onActivityResult.
        launchForResultWithTitle(intent, 25, subtitle);
    }

    @Override
    public final void onZoneClick(TitleZone zone)
    {
        // Left behaves exactly like Back, including the unsaved-changes prompt; right saves with
        // finishOnError set.
        switch (zone)
        {
        case LEFT:
            onBackPressed();
            break;
        case RIGHT:
            saveProfile(true);
            break;
        default:
            break;
        }
    }
}

/*
 * Collects the settings for a new group and sends them in one create request. onCreate fills four
 * rows that share one layout. It then hands this activity to listeners in the same package, which
 * reach its package-private fields and methods. The chosen privacy and quit flag live only in
 * fields set through setPrivacy and applyGroupMode, so onCreate must run before either is called.
 * submitGroup reads both fields and the two inputs, then passes the request to TaskRunner with
 * CreateGroupCallback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

/**
 * Creates a group: name, description, privacy and whether members may quit. Title RIGHT posts
 * the new group; CreateGroupCallback closes the screen on success or explains a refused name.
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * Privacy choices: index 0 is a public group (privacy 2), any other a secret one (privacy 1).
     */
    static String[] privacyOptions = JJGApp.appContext.getResources().getStringArray(R.array.group_secret_options);

    /**
     * Quit mode choices: index 0 lets members quit, any other disables quitting.
     */
    static String[] modeOptions = JJGApp.appContext.getResources().getStringArray(R.array.group_quit_options);

    /**
     * Input for the group name
     */
    EditText nameInput;

    /**
     * Input for the group description
     */
    EditText altNameInput;

    /**
     * Hint under the name, enabled while the name is valid
     */
    TextView hintView;

    /**
     * Value cell of the privacy row, set through setPrivacy.
     */
    private TextView privacyText;

    /**
     * Value cell of the quit row, set through applyGroupMode.
     */
    private TextView modeText;

    /**
     * 1 secret, 2 public
     */
    int privacy = 2;

    /**
     * Sent as the quit flag of the create request. The default false shows quit option 0.
     */
    boolean quitDisabled = false;

    /**
     * Sets the quit mode chosen in the dialog.
     */
    static void applyGroupMode(CreateGroupActivity activity, boolean disabled) {
        // Field and label change together, so the row always shows what submitGroup will send.
        // true selects option 1 and false selects option 0.
        activity.quitDisabled = disabled;
        activity.modeText.setText(modeOptions[disabled ? 1 : 0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_group_activity);

        subtitle = getString(R.string.group_list_button);
        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setup(1, title, titlePicId, subtitle, getString(R.string.n_done));
        titleBar.setOnZoneClickListener(new CreateGroupTitleBarListener(this));

        // Every row holds the same common_label and common_input or common_value ids. Lookups
        // therefore go through the row view, not the activity, to reach the right child.
        View nameView = findViewById(R.id.group_edit_name);
        ((TextView) nameView.findViewById(R.id.common_label)).setText(R.string.group_edit_label_name);
        nameInput = (EditText) nameView.findViewById(R.id.common_input);
        nameInput.setHint(R.string.group_edit_input_name);
        nameInput.addTextChangedListener(new GroupNameTextWatcher(this));
        nameInput.setOnFocusChangeListener(new InputFocusChangeListener(this));
        // A tap anywhere on the name row, not just on the input, goes to this listener.
        nameView.setOnClickListener(new FocusNameInputClickListener(this));

        hintView = (TextView) findViewById(R.id.text_hint);

        View descView = findViewById(R.id.group_edit_desc);
        ((TextView) descView.findViewById(R.id.common_label)).setText(R.string.group_edit_label_desc);
        altNameInput = (EditText) descView.findViewById(R.id.common_input);
        altNameInput.setHint(R.string.group_edit_input_desc);
        // The same 70 character bound as the group edit screen.
        altNameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(70)});
        // The description row gets its own listener, separate from the name row's.
        descView.setOnClickListener(new FocusNameInputAltClickListener(this));

        View secretView = findViewById(R.id.group_edit_secret);
        ((TextView) secretView.findViewById(R.id.common_label)).setText(R.string.group_edit_label_secret);
        privacyText = (TextView) secretView.findViewById(R.id.common_value);
        secretView.setOnClickListener(new ShowFirstItemsClickListener(this));

        View quitView = findViewById(R.id.group_edit_quit_section);
        ((TextView) quitView.findViewById(R.id.common_label)).setText(R.string.group_edit_label_quit);
        modeText = (TextView) quitView.findViewById(R.id.common_value);
        quitView.setOnClickListener(new ShowSecondItemsClickListener(this));

        findViewById(R.id.row_help).setOnClickListener(new OpenHelpPageClickListener(this));

        // Must run after privacyText and modeText are found, or these calls would hit null views.
        // With the defaults, privacy 2 shows option 0 and quitDisabled false also shows option 0.
        setPrivacy(privacy);
        applyGroupMode(this, quitDisabled);
        // An empty name makes isInputValid false, so hintView starts disabled before any edit.
        hintView.setEnabled(isInputValid());
    }

    /**
     * A name with anything but blanks in it.
     */
    final boolean isInputValid() {
        // Trimming makes "  a " count as length 1 and "   " as 0.
        return nameInput.getText().toString().trim().length() > 0;
    }

    final void setPrivacy(int value) {
        privacy = value;
        // Any value other than 2 shows option 1, so 1, 0 or 3 all display as the second option.
        // The field keeps the raw value that submitGroup sends.
        privacyText.setText(privacyOptions[value == 2 ? 0 : 1]);
    }

    final boolean isAlive() {
        // True until finish has been called on this activity.
        return !isFinishing();
    }

    /**
     * Posts the group; the server refuses an empty (20006) or taken (20005) name.
     */
    final void submitGroup() {
        // Name and description are trimmed here as well, so the request carries the same name that
        // isInputValid checked.
        String name = nameInput.getText().toString().trim();
        String desc = altNameInput.getText().toString().trim();
        // quitDisabled is boxed to Boolean for the request factory. CreateGroupCallback receives
        // the outcome of this request.
        RequestTask task = TaskRunner.run(GroupRequest.createGroup(name, privacy, desc, Boolean.valueOf(quitDisabled)),
                new CreateGroupCallback(this));
        // Ties the submitting progress text to this task.
        postTask(R.string.progress_submitting, task);
    }
}

/*
 * Shows one group for viewing and editing its name, description, secret flag and disable-quit
 * flag, and lets the user pick the icon and cover or quit or close the group. onCreate binds each
 * row once and chooses rows and buttons from the current user's permissions. refreshViews copies
 * the group's values into the editedName, editedDesc, secret and quitDisabled fields only while
 * they are empty or null, then shows them, so typed or restored edits survive a reload. readInputs
 * must run before those fields are compared with the group, which saveChanges, onBackPressed,
 * onPause and onSaveInstanceState all do. The static helpers take the activity as a parameter and
 * run the server requests through TaskRunner with a callback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.input.TextInputDialog;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class GroupEditActivity extends BaseActivity {

    /**
     * Input for edit name
     */
    EditText nameEdit;

    /**
     * Input for edit desc
     */
    EditText descEdit;

    /**
     * Textview displays the name when it cannot be edited
     */
    private TextView nameText;

    private TextView numText;

    private ImageView iconView;

    private ImageView coverView;

    private TextView ownerText;

    private TextView secretText;

    private TextView joinerCountText;

    /**
     * Reused for each row's arrow while onCreate binds the rows, so afterwards it refers only to
     * the description row's arrow.
     */
    private ImageView arrowIcon;

    /**
     * Its text and click listener depend on whether the user may close or quit the group, and a
     * click hides it when the permission no longer holds.
     */
    TextView quitButton;

    /**
     * Text input dialog that onCloseGroupClicked shows before the group is closed.
     */
    TextInputDialog confirmDialog;

    /**
     * Bound in onCreate only for the group owner. updateQuitText looks it up itself if it is still
     * null.
     */
    private TextView disableQuitText;

    /**
     * Indicates that the group info needs to be reloaded in onResume().
     */
    boolean reloadPending;

    /**
     * Group being edited
     */
    Jgroup group;

    /**
     * Name after editing
     */
    String editedName;

    /**
     * Desc after editing
     */
    String editedDesc;

    /**
     * Secret after editing
     */
    Boolean secret;

    /**
     * Disable-quit flag after editing
     */
    Boolean quitDisabled;

    /**
     * Read once when the activity is constructed and used for the permission checks below.
     */
    String currentUserId = AccountDao.getAccountNum();

    /**
     * Loaded from the application context during class initialization. Index 0 is the "off" label
     * and index 1 the "on" label, so the array needs at least two entries or loading the class
     * fails.
     */
    static String[] secretOptionLabels = JJGApp.appContext.getResources().getStringArray(R.array.group_secret_options);

    private static String secretOffLabel = secretOptionLabels[0];

    private static String secretOnLabel = secretOptionLabels[1];

    /**
     * Same layout as the secret labels: index 0 for "off" and index 1 for "on".
     */
    static String[] quitOptionLabels = JJGApp.appContext.getResources().getStringArray(R.array.group_quit_options);

    private static String quitOffLabel = quitOptionLabels[0];

    private static String quitOnLabel = quitOptionLabels[1];

    /**
     * Sends the changed values to the server, or finishes when nothing changed.
     */
    static void saveChanges(GroupEditActivity activity) {
        // The name and description count as changed only when they are non-empty and differ from
        // the group. For example, name "A" edited to "" gives newName null, so clearing a field
        // never clears it on the server.
        Boolean newSecret = null;
        activity.readInputs();
        Boolean newDisableQuit = null;
        String newName;
        if (activity.editedName != null && activity.editedName.length() > 0
                && !activity.editedName.equals(activity.group.name)) {
            newName = activity.editedName;
        }
        else {
            newName = null;
        }
        String newDesc;
        if (activity.editedDesc != null && activity.editedDesc.length() > 0
                && !activity.editedDesc.equals(activity.group.desc)) {
            newDesc = activity.editedDesc;
        }
        else {
            newDesc = null;
        }
        // secret and quitDisabled are unboxed here, which relies on refreshViews or
        // onRestoreInstanceState having filled them.
        if (activity.secret.booleanValue() != activity.group.secret) {
            newSecret = activity.secret;
        }
        if (activity.quitDisabled.booleanValue() != activity.group.disableQuit) {
            newDisableQuit = activity.quitDisabled;
        }
        // When nothing differs from the group, the screen closes without a request.
        if (newName == null && newDesc == null && newSecret == null && newDisableQuit == null) {
            activity.finish();
        }
        else {
            // The edit always sends disableQuit, so it gets the current value, changed or not.
            TaskRunner.run(GroupRequest.editGroup(activity.group.num, newName, newDesc, newSecret, activity.quitDisabled),
                    new GroupEditSaveCallback(activity));
        }
    }

    /**
     * Opens the photo grid to pick the icon (type 0) or the cover.
     */
    static void pickImage(GroupEditActivity activity, int type) {
        // Type 0 asks the photo grid for the icon; any other value is sent as 1, the cover.
        Intent intent = new Intent(activity, PhotoGridActivity.class);
        if (type == 0) {
            intent.putExtra("com.brinotro.jjg.parent.Type", 0);
        }
        else {
            intent.putExtra("com.brinotro.jjg.parent.Type", 1);
        }
        intent.putExtra("com.brinotro.jjg.parent.String", activity.group.num);
        // Request code 25 is matched in onActivityResult, which reloads the group whatever the
        // result code.
        activity.launchForResultWithTitle(intent, 25, activity.subtitle);
    }

    /**
     * The message goes to the server together with the close request, and GroupEditCloseCallback
     * handles the result.
     */
    static void requestCloseGroup(GroupEditActivity activity, String message) {
        TaskRunner.run(GroupMembershipRequest.close(activity.group.num, message), new GroupEditCloseCallback(activity));
    }

    /**
     * Changes only the pending value and its label; nothing reaches the server until saveChanges.
     */
    static void setSecret(GroupEditActivity activity, boolean secret) {
        activity.updateSecretText(secret);
    }

    /**
     * Has no effect for non-owners, because updateQuitText only acts for the owner.
     */
    static void setQuitDisabled(GroupEditActivity activity, boolean disabled) {
        activity.updateQuitText(disabled);
    }

    /**
     * Sets the flag that makes the next onResume reload the group from local storage, and always
     * returns true.
     */
    static boolean markReloadPending(GroupEditActivity activity) {
        activity.reloadPending = true;
        return true;
    }

    /**
     * Checks the permission again at click time, since the group may have been reloaded since
     * onCreate, and hides the button when closing is no longer allowed.
     */
    static void onCloseGroupClicked(GroupEditActivity activity) {
        if (!activity.group.isOkToCloseGroup(activity.currentUserId)) {
            activity.quitButton.setVisibility(View.GONE);
            activity.showToast(R.string.group_cannot_close, 1);
        }
        else {
            activity.confirmDialog.show2();
        }
    }

    /**
     * Checks the quit permission again and hides the button without a message when it fails.
     * Otherwise it asks for confirmation first.
     */
    static void onQuitClicked(GroupEditActivity activity) {
        if (!activity.group.isOkToQuit(activity.currentUserId)) {
            activity.quitButton.setVisibility(View.GONE);
        }
        else {
            new SafeAlertDialogBuilder(activity)
            .setTitle(R.string.group_quit_title)
            .setMessage(R.string.group_quit_message)
            .setPositiveButton(R.string.common_ok, new GroupEditConfirmListener(activity))
            .setNegativeButton(R.string.common_no, new GroupEditDismissListener(activity))
            .show();
        }
    }

    static void requestQuitGroup(GroupEditActivity activity) {
        TaskRunner.run(GroupMembershipRequest.quit(activity.group), new GroupEditQuitCallback(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_edit_activity);

        // Makes the first onResume reload the group from local storage before the views are
        // filled.
        reloadPending = true;
        // The group arrives as a serializable extra. Without one the screen shows a toast and
        // finishes, and the return skips all view setup.
        group = (Jgroup) this.getIntent().getSerializableExtra("com.brinotro.jjg.parent.Object");
        if (group == null) {
            Toast.makeText(this, "No group passed", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        subtitle = group.getDisplayName();
        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setup(1, title, titlePicId, subtitle, getString(R.string.group_edit_title));
        titleBar.setOnZoneClickListener(new GroupEditTitleBarListener(this));

        confirmDialog = new TextInputDialog(this, getString(R.string.group_quit_confirm),
                getString(R.string.group_quit_say), new GroupEditInputListener(this));

        // The row's common_text is hidden here, but refreshViews picks between nameEdit and
        // nameText depending on the rename permission.
        View nameView = findViewById(R.id.group_edit_name);
        TextView name = (TextView) nameView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_name);
        arrowIcon = (ImageView) nameView.findViewById(R.id.common_arrow);
        arrowIcon.setVisibility(View.VISIBLE);
        nameView.findViewById(R.id.common_text).setVisibility(View.GONE);
        nameEdit = (EditText) nameView.findViewById(R.id.common_input);
        nameText = (TextView) nameView.findViewById(R.id.common_text);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setHint(R.string.group_edit_input_name);
        nameView.setOnClickListener(new GroupEditKeyboardToggleListener(this));

        View numView = findViewById(R.id.group_edit_num);
        name = (TextView) numView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_num);
        numText = (TextView) numView.findViewById(R.id.common_text);

        View ownerView = findViewById(R.id.group_edit_owner);
        name = (TextView) ownerView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_owner);
        ownerText = (TextView) ownerView.findViewById(R.id.common_text);

        View iconZero = findViewById(R.id.group_edit_option_zero);
        TextView nameZero = (TextView) iconZero.findViewById(R.id.option_name);
        nameZero.setText(R.string.group_edit_label_icon);
        iconView = (ImageView) iconZero.findViewById(R.id.option_pic);
        arrowIcon = (ImageView) iconZero.findViewById(R.id.common_arrow);
        arrowIcon.setVisibility(View.VISIBLE);
        iconZero.setOnClickListener(new GroupEditOptionZeroListener(this));

        View iconOne = findViewById(R.id.group_edit_option_one);
        TextView nameOne = (TextView) iconOne.findViewById(R.id.option_name);
        nameOne.setText(R.string.group_edit_label_cover);
        coverView = (ImageView) iconOne.findViewById(R.id.option_pic);
        arrowIcon = (ImageView) iconOne.findViewById(R.id.common_arrow);
        arrowIcon.setVisibility(View.VISIBLE);
        iconOne.setOnClickListener(new GroupEditOptionOneListener(this));

        View membView = findViewById(R.id.group_edit_members);
        name = (TextView) membView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_member);
        membView.setOnClickListener(new GroupEditMembersClickListener(this));

        // The invite, waiting and add rows are bound only for users who may add members. Otherwise
        // the whole section is hidden and joinerCountText stays null.
        if (group.isOkToAddUser(currentUserId)) {
            View addContactView = findViewById(R.id.group_edit_add_contact);
            name = (TextView) addContactView.findViewById(R.id.common_label);
            name.setText(R.string.group_edit_invite_contact);
            addContactView.setOnClickListener(new GroupEditInviteContactClickListener(this));

            View waitingView = findViewById(R.id.group_edit_waiting);
            name = (TextView) waitingView.findViewById(R.id.common_label);
            name.setText(R.string.group_edit_waiting);

            joinerCountText = (TextView) waitingView.findViewById(R.id.common_notification);

            waitingView.setOnClickListener(new GroupEditWaitingClickListener(this));

            View AddInviteBar = findViewById(R.id.group_edit_add_invite);
            name = (TextView) AddInviteBar.findViewById(R.id.common_label);
            name.setText(R.string.group_edit_add_contact);
            AddInviteBar.setOnClickListener(new GroupEditInviteeClickListener(this));
        }
        else {
            findViewById(R.id.group_edit_add_section).setVisibility(View.GONE);
        }

        View secretView = findViewById(R.id.group_edit_secret);
        name = (TextView) secretView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_secret);
        secretText = (TextView) secretView.findViewById(R.id.common_value);
        secretView.setOnClickListener(new GroupEditPickerClickListener(this));

        // Only the owner gets the disable-quit row; for anyone else its separator is hidden.
        if (group.isOwner(AccountDao.getAccountNum())) {
            View quitOption = findViewById(R.id.group_edit_quit_section);
            name = (TextView) quitOption.findViewById(R.id.common_label);
            name.setText(R.string.group_edit_label_quit);
            disableQuitText = (TextView) quitOption.findViewById(R.id.common_value);
            quitOption.setOnClickListener(new GroupEditOptionClickListener(this));
        }
        else {
            findViewById(R.id.group_edit_separator).setVisibility(View.GONE);
        }

        View descView = findViewById(R.id.group_edit_desc);
        name = (TextView) descView.findViewById(R.id.common_label);
        name.setText(R.string.group_edit_label_desc);
        descView.findViewById(R.id.common_text).setVisibility(View.GONE);
        descEdit = (EditText) descView.findViewById(R.id.common_input);
        descEdit.setVisibility(View.VISIBLE);
        descEdit.setHint(R.string.group_edit_input_desc);
        // Limits the description to 70 characters while typing.
        descEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(70)});
        arrowIcon = (ImageView) descView.findViewById(R.id.common_arrow);
        arrowIcon.setVisibility(View.VISIBLE);
        descView.setOnClickListener(new GroupEditKeyboardClickListener(this));

        quitButton = (TextView) findViewById(R.id.group_edit_quit);
        // Closing takes precedence over quitting. A user allowed neither sees no button.
        if (group.isOkToCloseGroup(currentUserId)) {
            quitButton.setVisibility(View.VISIBLE);
            quitButton.setText(R.string.group_delete);
            quitButton.setOnClickListener(new GroupEditCloseGroupClickListener(this));
        }
        else if (group.isOkToQuit(currentUserId)) {
            quitButton.setVisibility(View.VISIBLE);
            quitButton.setText(R.string.group_edit_label_quit);
            quitButton.setOnClickListener(new GroupEditQuitClickListener(this));
        }
        else {
            quitButton.setVisibility(View.GONE);
        }

        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after one reload, so later resumes only refresh the views unless
        // markReloadPending sets it again.
        if (reloadPending) {
            reloadGroup();
            reloadPending = false;
        }

        // Because onPause already stored the typed text in editedName and editedDesc, refreshing
        // here puts the same text back into the inputs.
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the typed text so the refresh in onResume does not replace it with older values.
        readInputs();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reads the inputs first so the saved bundle holds what is on screen rather than the last
        // refreshed values.
        readInputs();
        savedInstanceState.putString("com.brinotro.jjg.group_edit.name", editedName);
        savedInstanceState.putString("com.brinotro.jjg.group_edit.desc", editedDesc);
        savedInstanceState.putBoolean("com.brinotro.jjg.group_edit.secret", secret);
        savedInstanceState.putSerializable("com.brinotro.jjg.group_edit.group_obj", group);
        savedInstanceState.putBoolean("com.brinotro.jjg.group_edit.disable.quit", quitDisabled);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, so the restored values are in place before
        // refreshViews. onResume can still replace the group with the local copy, because onCreate
        // set reloadPending.
        group = (Jgroup) savedInstanceState.getSerializable("com.brinotro.jjg.group_edit.group_obj");
        editedName = savedInstanceState.getString("com.brinotro.jjg.group_edit.name");
        editedDesc = savedInstanceState.getString("com.brinotro.jjg.group_edit.desc");
        secret = savedInstanceState.getBoolean("com.brinotro.jjg.group_edit.secret");
        quitDisabled = savedInstanceState.getBoolean("com.brinotro.jjg.group_edit.disable.quit");
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation on every way of closing, including after a save and after
        // the back dialog.
        overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_right_out);
    }

    @Override
    public void onBackPressed() {

        // Uses the same change test as saveChanges. When anything would be sent, it asks before
        // leaving; otherwise it finishes at once.
        readInputs();

        // Ask to save changes
        if ((editedName != null && editedName.length() > 0 && !editedName.equals(group.name))
                || (editedDesc != null && editedDesc.length() > 0 && !editedDesc.equals(group.desc))
                || secret.booleanValue() != group.secret
                || quitDisabled.booleanValue() != group.disableQuit) {
            new SafeAlertDialogBuilder(this)
            .setTitle(R.string.group_edit_finish_say)
            .setPositiveButton(R.string.common_ok, new GroupEditFinishListener(this))
            .setNegativeButton(R.string.common_no, new GroupEditDismissDialogListener(this))
            .show();
        }
        else {
            this.finish();
        }
    }

    /**
     * Reload the group from local storage
     */
    private void reloadGroup() {
        // Keeps the current group when local storage has no record for its num.
        Jgroup groupBak = JgroupDao.findByNum(group.num);
        if (groupBak != null) {
            group = groupBak;
        }
    }

    final void readInputs() {
        // Needs the inputs bound in onCreate. When renaming is not allowed, nameEdit has been
        // emptied, so editedName is "".
        editedName = nameEdit.getText().toString();
        editedDesc = descEdit.getText().toString();
    }

    /**
     * The edited* fields are filled from the group only when they are empty or null, so restored
     * values are kept. The views below then show the edited values.
     */
    private void refreshViews() {
        // Restore from instance states if applicable
        if (editedName == null || editedName.length() <= 0) {
            // An empty or null edited value falls back to the group's value. For example, a
            // restored editedName "Trip" is kept, while "" becomes group.name.
            editedName = group.name;
        }
        if (editedDesc == null || editedDesc.length() <= 0) {
            editedDesc = group.desc;
        }
        if (secret == null) {
            secret = group.secret;
        }
        if (quitDisabled == null) {
            quitDisabled = group.disableQuit;
        }

        // Users who may not rename see the name as plain text. nameEdit is cleared so that
        // saveChanges never finds a changed name.
        if (group.isOkToRename(currentUserId)) {
            nameEdit.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            EmotionSpanner.setEmotionText(nameEdit, editedName);
        }
        else {
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nameEdit.setText("");
            EmotionSpanner.setEmotionText(nameText, group.getName());
        }
        numText.setText(group.num);
        // The owner's display name is read from the local user store and used directly.
        User owner = UserDao.getUser(group.owner);
        EmotionSpanner.setEmotionText(ownerText, owner.getDisplayName());
        ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), group.icon, ImageSize.THUMBNAIL, iconView, this, true);
        ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), group.cover, ImageSize.THUMBNAIL, coverView, this, false);

        // joinerCountText is null when the invite section was not bound. The count is shown only
        // when it is above zero.
        if (joinerCountText != null) {
            if (group.joinerCount > 0) {
                joinerCountText.setText(String.valueOf(group.joinerCount));
                joinerCountText.setVisibility(View.VISIBLE);
            }
            else {
                joinerCountText.setVisibility(View.GONE);
            }
        }
        // Redraws the labels from the pending values. Both helpers also store the value back into
        // the field.
        updateSecretText(secret);
        updateQuitText(quitDisabled);
        EmotionSpanner.setEmotionText(descEdit, editedDesc);
    }

    /**
     * Stores the pending secret value as well as setting the label, so the picker listener and
     * refreshViews share one path.
     */
    private void updateSecretText(boolean secret) {
        this.secret = secret;
        if (secret) {
            secretText.setText(secretOnLabel);
        }
        else {
            secretText.setText(secretOffLabel);
        }
    }

    /**
     * Only the owner's value is stored and shown; for others quitDisabled stays at the group's
     * value set by refreshViews. The label view is looked up here if onCreate did not bind it.
     */
    private void updateQuitText(boolean b) {
        if (group.isOwner(AccountDao.getAccountNum())) {
            quitDisabled = b;
            if (disableQuitText == null) {
                disableQuitText = (TextView) findViewById(R.id.group_edit_quit_section).findViewById(R.id.common_value);
            }
            if (b) {
                disableQuitText.setText(quitOnLabel);
            }
            else {
                disableQuitText.setText(quitOffLabel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picking an image uses request code 25. Whatever the result, the group is reloaded from
        // local storage, and the onResume that follows redraws the views.
        if (requestCode == 25) {
            reloadGroup();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

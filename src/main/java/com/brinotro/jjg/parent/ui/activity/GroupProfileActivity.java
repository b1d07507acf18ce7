/*
 * Shows a group's profile and offers the membership action that fits the group's status: join,
 * accept or reject an invitation, quit, or open the group timeline. The group arrives as an intent
 * extra and is swapped for the locally stored copy when one exists. resolveOperation maps the
 * group status and the accepted flag to an operation code, and updateButtons turns that code into
 * button text and visibility. Membership requests run through TaskRunner with a numbered result
 * callback. On finish, the pending operation code and group number go back to the caller as the
 * result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.io.Serializable;

/**
 * group profile activity
 */
public class GroupProfileActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the stored group with the same number when one is found, so later
     * reads see local data.
     */
    Jgroup group;

    /**
     * Button mode chosen by resolveOperation: 0 hides both buttons, 1 join, 2 status 30, 3
     * invitation with two buttons, 4 quit, 7 accepted.
     */
    int operation = 0;

    /**
     * Saved across recreation and returned to the caller as the result Type extra in finish.
     */
    int pendingOperation = 0;

    /**
     * When true, a group with status 20 resolves to operation 7 instead of 4; it is kept in the
     * saved state.
     */
    boolean accepted = false;

    /**
     * Read once, when the activity object is constructed, and used for every isOkToQuit check.
     */
    String currentUserId = AccountDao.getAccountNum();

    // views
    private ImageView iconView;

    private TextView nameLabel;

    private TextView numLabel;

    private TextView ownerLabel;

    private TextView nameView;

    private TextView numView;

    private TextView ownerView;

    private TextView primaryButton;

    private TextView secondaryButton;

    private TextView secretView;

    private TextView descView;

    /**
     * Strings from R.array.group_type_text, indexed 0 for a public group and 1 for a secret one in
     * onResume.
     */
    private String[] secretOptions;

    static void requestJoin(GroupProfileActivity activity) {
        // The number given to each callback identifies which group operation finished: 1 join, 2
        // reject, 5 accept, 6 cancel the join request.
        TaskRunner.run(GroupMembershipRequest.join(activity.group), new GroupProfileResultCallback(activity, 1));
    }

    static void acceptInvitation(GroupProfileActivity activity) {
        TaskRunner.run(GroupMembershipRequest.acceptInvite(activity.group), new GroupProfileResultCallback(activity, 5));
    }

    static void rejectRequest(GroupProfileActivity activity) {
        TaskRunner.run(GroupMembershipRequest.rejectInvite(activity.group), new GroupProfileResultCallback(activity, 2));
    }

    // asks for confirmation before quitting, only when the current user may quit
    static void confirmQuit(GroupProfileActivity activity) {
        if (activity.group.isOkToQuit(activity.currentUserId)) {
            new SafeAlertDialogBuilder(activity).setTitle(R.string.group_profile_title).setMessage(R.string.group_profile_message)
                    .setPositiveButton(R.string.group_profile_ok, new ConfirmDeleteDialogListener(activity))
                    .setNegativeButton(R.string.group_profile_cancel, new GroupProfileDismissListener(activity))
                    .show();
        }
    }

    /**
     * The group travels under the same extra key that onCreate reads, so the timeline screen
     * receives the same object type.
     */
    static void openGroupTimeline(GroupProfileActivity activity) {
        Intent intent = new Intent(activity, GroupTimelineActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.Object", activity.group);
        activity.startActivity2(intent, true);
    }

    static void quitGroup(GroupProfileActivity activity) {
        TaskRunner.run(GroupMembershipRequest.cancelJoin(activity.group), new GroupProfileResultCallback(activity, 6));
    }

    /**
     * Sets operation to the accepted mode and returns that code.
     */
    static int setOperationAccepted(GroupProfileActivity activity) {
        activity.operation = 7;
        return 7;
    }

    /**
     * Marks the invitation as accepted so a later resolveOperation picks mode 7.
     */
    static boolean setAccepted(GroupProfileActivity activity) {
        activity.accepted = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_profile_activity);

        // With no group extra the activity ends at once; group then stays null, which finish
        // handles by sending a null number.
        Serializable obj = getIntent().getSerializableExtra("com.brinotro.jjg.parent.Object");
        if (obj == null) {
            Toast.makeText(this, "No group passed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        group = (Jgroup) obj;
        boolean inMyGroups = getIntent().getBooleanExtra("com.brinotro.jjg.parent.flag", false);

        // 如果group在本地存在，则保持本地数据的一致性
        Jgroup g = JgroupDao.findByNum(group.num);
        // A group with no local copy is treated as status 0, which resolveOperation turns into
        // operation 1, the join button.
        if (g == null) {
            group.status = 0;
        } else {
            group = g;
        }

        Resources rm = getResources();
        secretOptions = rm.getStringArray(R.array.group_type_text);

        // title
        String title = group.getDisplayName();
        TitleActionBar tabbar = (TitleActionBar) findViewById(R.id.group_profile_topbar_view);
        // this.title is a field and is separate from the local title that holds the group display
        // name.
        tabbar.setup(3, this.title, titlePicId, title, null);
        tabbar.setOnZoneClickListener(new GroupProfileBackListener(this));

        // onRestoreInstanceState runs only after onCreate, so accepted is read here to make
        // resolveOperation see the restored value.
        if (savedInstanceState != null) {
            accepted = savedInstanceState.getBoolean("com.brinotro.jjg.group_profile.is_accepted", false);
        }

        resolveOperation();

        iconView = (ImageView) findViewById(R.id.group_profile_group_icon_view);
        nameLabel = (TextView) findViewById(R.id.group_profile_group_name_label_view);
        numLabel = (TextView) findViewById(R.id.group_profile_group_num_label_view);
        ownerLabel = (TextView) findViewById(R.id.group_profile_group_owner_label_view);
        nameView = (TextView) findViewById(R.id.group_profile_group_name_view);
        numView = (TextView) findViewById(R.id.group_profile_group_num_view);
        ownerView = (TextView) findViewById(R.id.group_profile_group_owner_view);
        View secret = findViewById(R.id.group_profile_secret_view);
        TextView l = (TextView) secret.findViewById(R.id.column_item_label);
        l.setText(R.string.group_profile_text_8);
        secretView = (TextView) secret.findViewById(R.id.column_item_value);
        View desc = findViewById(R.id.group_profile_group_desc_view);
        ((TextView) desc.findViewById(R.id.column_item_label)).setText(R.string.group_profile_text_4);
        ((TextView) desc.findViewById(R.id.column_item_status_message)).setVisibility(View.GONE);
        descView = (TextView) desc.findViewById(R.id.column_item_value);
        descView.setHint(getString(R.string.group_profile_text_6));
        descView.setVisibility(View.VISIBLE);
        primaryButton = (TextView) findViewById(R.id.group_profile_mode_button);
        secondaryButton = (TextView) findViewById(R.id.group_profile_relevant_button);

        primaryButton.setOnClickListener(new GroupProfileModeClickListener(this));
        secondaryButton.setOnClickListener(new GroupProfileEditClickListener(this));

        updateButtons();

        // The group list is fetched only when the caller did not set the flag; the running task is
        // registered through addThread.
        if (!inMyGroups) {
            // load group if not in my group list
            addThread(TaskRunner.run(GroupRequest.listGroups(), new GroupProfileLoadCallback(this)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are filled on every resume rather than once in onCreate, so a group that changed
        // while the screen was in the background is shown again.
        ImageLoader.displayImage(DownloadedImageCache.getInstance(), group.icon,
                ImageSize.THUMBNAIL, iconView, this, R.drawable.group_profile_icon, true);
        nameLabel.setText(getString(R.string.group_profile_text_10));
        EmotionSpanner.setEmotionText(nameView, group.getDisplayName());
        numLabel.setText(getString(R.string.group_profile_text_11));
        numView.setText(group.num);
        // The owner is looked up locally; if it is not stored, the owner label and value keep
        // their layout text.
        User user = UserDao.getUser(group.owner);
        if (user != null) {
            ownerLabel.setText(getString(R.string.group_profile_text_12));
            EmotionSpanner.setEmotionText(ownerView, user.getDisplayName());
        }
        EmotionSpanner.setEmotionText(descView, group.desc);
        // Example: a secret group gives cursor 1 and shows secretOptions[1]; the array needs at
        // least two entries.
        int cursor = group.secret ? 1 : 0;
        secretView.setText(secretOptions[cursor]);
    }

    /**
     * Example: status 20 with accepted false and quitting allowed gives 4, and status 10 gives 3.
     * With status 20, accepted false and quitting not allowed, no branch assigns, so operation
     * keeps its earlier value.
     */
    final void resolveOperation() {
        if (group.status == 20) {
            if (accepted) {
                operation = 7;
            } else if (group.isOkToQuit(currentUserId)) {
                operation = 4;
            }
        } else if (group.status == 10) {
            operation = 3;
        } else if (group.status == 30) {
            operation = 2;
        } else if (group.status == 0) {
            operation = 1;
        } else {
            operation = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);

        // pendingOperation and accepted are the only state kept; operation is rebuilt from the
        // group in onCreate.
        outBundle.putInt("com.brinotro.jjg.group_profile.operation", pendingOperation);
        outBundle.putBoolean("com.brinotro.jjg.group_profile.is_accepted", accepted);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        pendingOperation = inState.getInt("com.brinotro.jjg.group_profile.operation", 0);
        accepted = inState.getBoolean("com.brinotro.jjg.group_profile.is_accepted", false);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The caller receives the pending operation code and the group number, with RESULT_OK in
        // every case.
        intent.putExtra("com.brinotro.jjg.parent.Type", pendingOperation);
        intent.putExtra("com.brinotro.jjg.parent.String", group != null ? group.num : null);
        setResult(RESULT_OK, intent);
        super.finish();
        // The slide animation is set after super.finish so it applies to this closing transition.
        overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }

    final void updateButtons() {
        // Mode 0 hides both buttons; any other mode starts from the default background with only
        // the primary button shown.
        if (operation == 0) {
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setBackgroundResource(R.drawable.group_profile_bg_2);
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);

            switch (operation) {
                case 1:
                    primaryButton.setText(R.string.group_profile_text_5);
                    break;

                case 2:
                    primaryButton.setText(R.string.group_profile_text_2);
                    break;

                // Only the invitation mode shows the secondary button, which the edit listener
                // handles next to the primary action.
                case 3:
                    secondaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(R.string.group_profile_text);
                    secondaryButton.setText(R.string.group_profile_text_3);
                    break;

                case 4:
                    // The quit check runs again here because the group may have changed since
                    // resolveOperation chose mode 4.
                    if (group.isOkToQuit(currentUserId)) {
                        primaryButton.setBackgroundResource(R.drawable.group_profile_bg);
                        primaryButton.setText(R.string.group_profile_text_7);
                    } else {
                        // the current user may not quit: hide the button
                        primaryButton.setVisibility(View.GONE);
                    }

                    break;

                case 7:
                    primaryButton.setText(R.string.group_profile_text_9);
                    break;

                default:
                    break;
            }
        }
    }

}

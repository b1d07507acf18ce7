/*
 * Shows and edits the settings of one chat or of one user, chosen by the boolean "flag" extra at
 * launch; the shared String extra is read as a user id in user mode and as a chat id otherwise.
 * onCreate resolves the chat or user from the local DAOs and builds the views. onResume either
 * requests the chat from the server on the first load or re-reads it from ChatDao, then refreshes
 * the member grid, subtitle and buttons through refreshViews. Leaving, renaming and removing
 * members start request tasks registered with addThread. Adding members opens
 * ContactSelectActivity with request code 41, and its result can switch the screen from user mode
 * to a chat.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.ui.widget.avatar.MemberGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for either a chat (looked up by id) or a single user (userMode). The same extra
 * "com.brinotro.jjg.parent.String" carries the user id in one mode and the chat id in the other.
 */
public class ChatSettingActivity extends BaseActivity implements TitleZoneListener {
    private ScrollView scrollView;
    private ViewGroup memberContainer;
    TitleActionBar titleBar;
    private View nameContainer;
    EditText nameEdit;
    private Button actionButton;
    MemberGrid memberPanel;

    /**
     * Set from the launch extras when not in user mode, or from the contact picker's result;
     * onResume takes its chat branch whenever this is non-null.
     */
    String chatId;
    Chat chat;
    /**
     * True until a resume fills the views; onResume uses it to choose between a server fetch and a
     * local re-read of the chat.
     */
    boolean firstLoad = true;
    /**
     * Whether the signed-in account owns the chat; it decides whether the member grid shows its
     * add button.
     */
    private boolean isOwner = false;
    String userId;
    User user;
    /**
     * Chosen by the boolean "flag" extra, and also switched on after the contact picker returns a
     * chat id.
     */
    boolean userMode = false;
    /**
     * Read from its own extra, defaulting to false; together with userMode and a user missing
     * locally, it makes onResume fetch the user from the server.
     */
    private boolean isTeam = false;

    /**
     * Asks for confirmation before leaving the chat. Type 0 uses the delete wording and every
     * other type the exit wording; with no chat bound, nothing is shown.
     */
    final void showQuitDialog() {
        if (chat != null) {
            int message = chat.type == 0 ? R.string.delete_chat_confirm : R.string.exit_chat_confirm;
            new SafeAlertDialogBuilder(this).setMessage(message)
                    .setNeutralButton(R.string.confirm, new DialogDismissListener(this))
                    .setNegativeButton(R.string.cancel, new DialogDismissHideListener(this))
                    .show();
        }
    }

    final void quitChat() {
        // Sends the delete request for chatId; LeaveResultCallback receives the outcome.
        RequestTask task = TaskRunner.run(ChatRequest.deleteChat(chatId), new LeaveResultCallback(this));
        addThread(task);
        postTask(R.string.requesting, task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_activity);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The team flag has its own key and defaults to false, so launches without it behave
            // as a non-team screen.
            isTeam = bundle.getBoolean("com.brinotro.jjg.jia.jjgteam", false);
            userMode = bundle.getBoolean("com.brinotro.jjg.parent.flag");
            if (userMode) {
                userId = bundle.getString("com.brinotro.jjg.parent.String");
                // The user may be absent locally; onResume then fetches it, but only when isTeam
                // is set.
                user = UserDao.getUser(userId);
            } else {
                chatId = bundle.getString("com.brinotro.jjg.parent.String");
                chat = ChatDao.findChatById(chatId);
                // A chat id that is not in the local store ends the screen before any view is
                // built, so in chat mode the rest of onCreate can rely on chat being non-null.
                if (chat == null) {
                    finish();
                    return;
                }
                // Ownership compares the chat's owner id with the signed-in account number, so
                // ownerId must be non-null here.
                isOwner = chat.ownerId.equals(AccountDao.getAccountNum());
            }
        }
        // Only type 1 chats get the member count appended: with five members, the count string
        // formatted with 5 follows the group-name label. User mode and other types show the label
        // alone.
        if (chat != null && chat.type == 1) {
            subtitle = getResources().getString(R.string.chat_setting_group_name) + String.format(getResources().getString(R.string.chat_setting_members_count),
                                                                                                 chat.getMembers().size());
        } else {
            subtitle = getResources().getString(R.string.chat_setting_group_name);
        }
        titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, getResources().getString(R.string.back), titlePicId, subtitle, null);

        nameContainer = findViewById(R.id.name_edit_container);
        nameContainer.setOnTouchListener(new HideOnTouchListener(this));

        View nameEditPanel = findViewById(R.id.name_edit_panel);
        TextView nameLabel = (TextView) nameEditPanel.findViewById(R.id.edit_label);
        nameLabel.setText(R.string.group_name);
        nameEdit = (EditText) nameEditPanel.findViewById(R.id.edit_field);
        nameEdit.setOnFocusChangeListener(new FocusHideListener(this));

        actionButton = (Button) findViewById(R.id.btn_create);
        actionButton.setOnClickListener(new SettingClickListener(this));

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new TapDetectListener(this));

        memberContainer = (ViewGroup) findViewById(R.id.member_container);
        // The grid is built with the ownership known at creation; later resumes update only its
        // add button when ownership changes.
        memberPanel = new MemberGrid(this, this, memberContainer, isOwner, isTeam);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: a bound chat, a team user not yet stored locally, and otherwise a single
        // user shown alone.
        if (chatId != null) {
            if (firstLoad) {
                if (chatId != null) {
                    // The first resume fetches the chat from the server, and ReloadSettingCallback
                    // receives the result, so this path does not fill the views itself.
                    RequestTask task = TaskRunner.run(ChatRequest.getChat(chatId), new ReloadSettingCallback(this));
                    addThread(task);
                }
            } else {
                // Later resumes re-read the chat from the local store and recompute ownership
                // before refilling the grid.
                chat = ChatDao.findChatById(chatId);
                if (chat != null) {
                    isOwner = chat.ownerId.equals(AccountDao.getAccountNum());
                    memberPanel.setShowAddButton(isOwner);
                    // A type 0 chat lists only the other participant, as a one-element list; any
                    // other type lists all members.
                    if (chat.type == 0) {
                        List<User> users = new ArrayList<User>();
                        users.add(chat.getOther());
                        memberPanel.setUsers(users);
                    } else {
                        memberPanel.setUsers(chat.getMembers());
                    }
                }
                if (chat != null && chat.type == 1) {
                    subtitle = getResources().getString(R.string.chat_setting_group_name) + String.format(getResources().getString(R.string.chat_setting_members_count),
                                                                                                         chat.getMembers().size());
                } else {
                    subtitle = getResources().getString(R.string.chat_setting_group_name);
                }
                titleBar.setSubtitle(subtitle);
                refreshViews();
                firstLoad = false;
            }
        } else if (isTeam && userMode && user == null) {
            // The missing team user is requested by id, and MembersRefreshCallback receives it.
            RequestTask task = TaskRunner.run(GroupMembershipRequest.fetchUser(userId), new MembersRefreshCallback(this));
            addThread(task);
            postTask(R.string.requesting, task);
        } else {
            // The grid shows the single user in a one-element list, and firstLoad is cleared so
            // this path never triggers a server fetch.
            List<User> userlist = new ArrayList<User>();
            userlist.add(user);
            memberPanel.setUsers(userlist);
            refreshViews();
            firstLoad = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a chat, or for a type 0 chat, there is no name to save, so back works as usual.
        if (chat == null || chat.type == 0) {
            super.onBackPressed();
        } else {
            String name = nameEdit.getText().toString();
            // An unchanged name leaves without a request. In user mode the result carries chatId:
            // RESULT_OK when a chat was picked, RESULT_CANCELED otherwise.
            if (name == null || name.equals(chat.name)) {
                if (userMode == true) {
                    Intent intent = new Intent();
                    intent.putExtra("com.brinotro.jjg.parent.String", chatId);
                    if (chatId != null) {
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }
                }
                super.onBackPressed();
            } else {
                // A changed name is first sent as a rename request. The screen stays open here,
                // and SaveNameCallback receives the outcome.
                if (chatId != null) {
                    RequestTask task = TaskRunner.run(ChatRequest.renameChat(chatId, name), new SaveNameCallback(this));
                    addThread(task);
                    postTask(R.string.submitting, task);
                }
            }
        }
    }

    /**
     * Sets the title bar subtitle from the current chat, as onResume does: group chats (type 1)
     * append the member count.
     */
    final void refreshTitle() {
        if (chat != null && chat.type == 1) {
            subtitle = getResources().getString(R.string.chat_setting_group_name) + String.format(getResources().getString(R.string.chat_setting_members_count),
                                                                                                 chat.getMembers().size());
        } else {
            subtitle = getResources().getString(R.string.chat_setting_group_name);
        }
        titleBar.setSubtitle(subtitle);
    }

    /**
     * Derives the name field and action button from chat. With no chat both are hidden. Type 0
     * hides the name and labels the button delete. Other types show the name, with a hint when it
     * is null or empty, and label the button exit.
     */
    final void refreshViews() {
        if (chat == null || chat.type == 0) {
            nameContainer.setVisibility(View.GONE);
        } else {
            nameContainer.setVisibility(View.VISIBLE);
            if (chat.name == null || chat.name.length() <= 0) {
                nameEdit.setHint(R.string.group_chat_name_hint);
            } else {
                // Non-empty names are set through EmotionSpanner rather than plain setText.
                EmotionSpanner.setEmotionText(nameEdit, chat.name);
            }
        }
        if (chat == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            if (chat.type == 0) {
                actionButton.setText(R.string.delete);
            } else {
                actionButton.setText(R.string.exit);
            }
        }
    }

    /**
     * Hides the soft keyboard for the name field's window, and only when the input method manager
     * reports it is active.
     */
    public final void hideKeyboard() {
        if (nameContainer != null) {
            InputMethodManager manager = (InputMethodManager) nameEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive()) {
                manager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        // Only the left zone reacts. It routes to onBackPressed, so the title-bar back button also
        // saves a changed name.
        switch (zone) {
        case LEFT:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the contact picker's result, matched by request code 41 from openContactSelect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 41:
                if (data != null) {
                    String selectedId = data.getStringExtra("com.brinotro.jjg.parent.String");
                    // The "forbid" value is passed on unchanged to this screen's caller with
                    // RESULT_OK, and the screen closes.
                    if (selectedId.equals("forbid")) {
                        Intent intent = new Intent();
                        intent.putExtra("com.brinotro.jjg.parent.String", "forbid");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Any other value is taken as a chat id. Switching userMode on makes
                        // onBackPressed report this id to the caller, and the next onResume takes
                        // the chat branch.
                        chatId = selectedId;
                        chat = ChatDao.findChatById(chatId);
                        userMode = true;
                    }
                }
            }
        }
    }

    /**
     * Opens the picker in mode 2. In user mode it passes the user's number with Type true, so the
     * picker excludes that one contact; user must then be non-null. Otherwise it passes the chat
     * id with Type false, so the chat's members are excluded.
     */
    public final void openContactSelect() {
        Intent intent = new Intent(this, ContactSelectActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.flag", 2);
        if (userMode) {
            intent.putExtra("com.brinotro.jjg.parent.String", user.num);
            intent.putExtra("com.brinotro.jjg.parent.Type", true);
        } else {
            intent.putExtra("com.brinotro.jjg.parent.String", chatId);
            intent.putExtra("com.brinotro.jjg.parent.Type", false);
        }
        launchForResultWithTitle(intent, 41, subtitle);
    }

    /**
     * Sends a removal request for one member, and MembersLoadCallback handles the result; with no
     * chat bound, nothing is sent.
     */
    public final void removeMember(String memberId) {
        if (chatId != null) {
            RequestTask task = TaskRunner.run(ChatRequest.removeMember(chatId, memberId), new MembersLoadCallback(this));
            addThread(task);
            postTask(R.string.requesting, task);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, which for an activity is the
     * main thread.
     */
    public Handler handler = new Handler();
}

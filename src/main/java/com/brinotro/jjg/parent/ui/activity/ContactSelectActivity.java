/*
 * Lets the user pick contacts from recent users. Mode 1, the default, offers all of them; mode 2
 * leaves out either the members of a given chat or one given contact. The picked numbers live in
 * selectedIds and are mirrored by selectedAdapter, which also holds one footer item; saveSelected
 * copies the adapter back into the ids before each list rebuild so that picked rows stay marked.
 * The list moves between a first state of class clusters, a search state fed by LoadSessionTask,
 * and a second state of class members, and back returns to the first state. Picks are used to add
 * members to a chat or create a group chat through TaskRunner tasks.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ContactAdapter;
import com.brinotro.jjg.parent.ui.adapter.ContactItem;
import com.brinotro.jjg.parent.ui.adapter.ContactListAdapter;
import com.brinotro.jjg.parent.ui.widget.KeyInputListener;
import com.brinotro.jjg.parent.ui.widget.LettersSelectionBar;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactSelectActivity extends BaseActivity implements KeyInputListener, TitleZoneListener {
    private TitleActionBar titleBar;
    private ListView listView;
    private GridView selectedGrid;
    private LinearLayout selectedContainer;
    private HorizontalScrollView selectedScroll;
    Button confirmButton;
    private LettersSelectionBar letterBar;
    private TextView letterHint;
    
    ClassEntity classInfo;
    /**
     * Bundle key under which the selected ids survive a save and restore of instance state.
     */
    private final String selectedIdKey = "ContactSelectActivity.Selected_Id";
    /**
     * Numbers of the picked users; onRestoreInstanceState may replace this list with the restored
     * one.
     */
    List selectedIds = new ArrayList();
    /**
     * Source list that showSearchResults filters by the excluded ids.
     */
    List allUsers = new ArrayList();
    Chat chat;
    ContactListAdapter contactAdapter;
    /**
     * Mode 2 only: true when the list leaves out one contact, false when it leaves out a chat's
     * members.
     */
    boolean singleContact;
    User contact;
    /**
     * 1 by default; 2 when launched with flag 2, which turns on the exclusions in getExcludedIds
     * and in the list builders.
     */
    int mode = 1;
    /**
     * Which content the list shows. Only STATE_FIRST lets back leave the screen and lets onResume
     * reload the class info.
     */
    ContactListState state = ContactListState.STATE_FIRST;
    View contentView;
    EditText searchEdit;
    ImageView clearButton;
    ProgressBar progressBar;
    TextView emptyText;
    ContactAdapter selectedAdapter;
    /**
     * Kept so that a newer load can interrupt one that is still running.
     */
    RequestTask loadTask;
    /**
     * Kept so that a new search or exitSearch can interrupt a search that is still running.
     */
    RequestTask searchTask;
    private int letterMargin;
    String chatId;
    String pendingId;
    /**
     * Rows currently shown, rebuilt on every state change; the adapter always receives a new list
     * built from it.
     */
    List shownUsers = new ArrayList();

    /**
     * Opens ChatActivity for the given id, passing the flag under the same keys this screen reads.
     */
    final void openChat(String id, boolean flag) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", id);
        intent.putExtra("com.brinotro.jjg.parent.flag", flag);
        launchWithTitleOrPic(intent, subtitle, 0);
    }

    /**
     * Adds the users to chatId's chat, and ForbidResultCallback handles the reply; a null or empty
     * list sends nothing.
     */
    final void addMembersToChat(List userIds) {
        if (userIds != null && userIds.size() > 0) {
            RequestTask task = TaskRunner.run(ChatRequest.addMembers(chatId, userIds), new ForbidResultCallback(this));
            addThread(task);
            postTask(R.string.submitting, task);
        }
    }

    /**
     * Copies the set into a list for CreateGroupTask, which runs as the request; a null or empty
     * set starts nothing.
     */
    final void createGroupChat(Set userIds) {
        if (userIds != null && userIds.size() > 0) {
            RequestTask task = TaskRunner.run(new CreateGroupTask(this, new ArrayList<>(userIds)),
                    new SelectResultCallback(this));
            addThread(task);
            postTask(R.string.please_wait, task);
        }
    }

    final void search(String keyword) {
        // A search still running is interrupted and its spinner hidden before the new one starts;
        // the loader supplies its own callback.
        if (searchTask != null && searchTask.isAlive()) {
            searchTask.interrupt();
            progressBar.setVisibility(View.GONE);
        }
        state = ContactListState.STATE_SEARCH;
        LoadSessionTask loader = new LoadSessionTask(this, keyword);
        searchTask = TaskRunner.run(loader, loader.callback);
        addThread(searchTask);
    }

    /**
     * Enables confirm only when there is at least one real pick and shows the count: an adapter
     * count of 4 means 3 picks and the label confirm(3).
     */
    final void updateConfirmButton() {
        // The selected adapter always holds one trailing footer item.
        if (selectedAdapter.getCount() <= 1) {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(R.string.confirm);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            String text = getResources().getString(R.string.confirm) + "(" + (selectedAdapter.getCount() - 1) + ")";
            confirmButton.setText(text);
        }
    }

    /**
     * Clears the list and reloads recent users from the server, interrupting an earlier load;
     * ReloadContactsCallback receives the result.
     */
    final void refreshContacts() {
        contactAdapter.clear();
        if (loadTask != null && !loadTask.isInterrupted()) {
            loadTask.interrupt();
        }
        loadTask = TaskRunner.run(ChatRequest.listRecentUsers(), new ReloadContactsCallback(this));
        addThread(loadTask);
        postTask(R.string.please_wait, loadTask);
    }

    /**
     * Hides the soft keyboard for the search field's window when the input method manager is
     * active.
     */
    final void hideSearchKeyboard() {
        InputMethodManager manager = (InputMethodManager) searchEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Leaves search for the first state. It stops a running search, resets the content, empty
     * text, clear button and spinner, and rebuilds the cluster rows from recent users minus the
     * excluded ids. saveSelected runs before the rebuild so the rows mark the current picks.
     */
    final void exitSearch() {
        if (searchTask != null && searchTask.isAlive()) {
            searchTask.interrupt();
        }
        state = ContactListState.STATE_FIRST;
        contentView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setLetterBarVisible(true);
        List recentUsers = DictionaryDao.getRecentUsersExcluding(getExcludedIds());
        saveSelected();
        shownUsers = contactAdapter.makeClusterRows(classInfo, recentUsers, selectedIds);
        contactAdapter.setItems(new ArrayList(shownUsers));
    }

    /**
     * Builds letter-sorted rows from allUsers minus the excluded ids, marking the picks, and hands
     * them to the adapter as indexed items.
     */
    final void showSearchResults() {
        List results = new ArrayList();
        List excludeIds = getExcludedIds();
        for (User user : (List<User>) allUsers) {
            if (excludeIds != null && excludeIds.contains(user.num)) {
                continue;
            }
            results.add(user);
        }
        shownUsers = contactAdapter.makeSortedUserRows(results, selectedIds);
        contactAdapter.setIndexedItems(new ArrayList(shownUsers));
    }

    final void showContacts() {
        List recentUsers = null;
        // Mode 2 leaves out either the chat's members or the one contact; mode 1 uses all recent
        // users.
        if (mode == 2) {
            if (!singleContact) {
                recentUsers = DictionaryDao.getRecentUsersExcluding(chat.members);
            } else {
                recentUsers = DictionaryDao.getRecentUsersExceptId(contact.num);
            }
        } else {
            recentUsers = DictionaryDao.getRecentUsers();
        }
        shownUsers = contactAdapter.makeClusterRows(classInfo, recentUsers, selectedIds);
        contactAdapter.setItems(new ArrayList(shownUsers));
        // Earlier or restored picks are looked up by number and shown in the bar, scrolled to its
        // end. With no picks, the bar is emptied and selectedIds cleared.
        if (selectedIds != null && selectedIds.size() > 0) {
            List selectedUsers = UserDao.getUsersByNums(selectedIds);
            selectedAdapter.setUsers(selectedUsers);
            updateSelectedBar(true);
        } else {
            selectedAdapter.setUsers((List) null);
            selectedAdapter.notifyDataSetChanged();
            if (selectedIds != null) {
                selectedIds.clear();
            }
        }
    }

    /**
     * Empties the list before the class members of the second state are loaded.
     */
    final void prepareSecondState() {
        contactAdapter.clear();
        setLetterBarVisible(false);
    }

    /**
     * Loads the class members into shownUsers; SelectedRestoreCallback then shows them.
     */
    final void loadSecondState() {
        RequestTask task = TaskRunner.run(new ContactMembersLoader(this), new SelectedRestoreCallback(this));
        addThread(task);
        postTask(R.string.please_wait, task);
    }

    /**
     * Refreshes the chat list from the server without posting a progress message; ChatSyncCallback
     * handles the result.
     */
    final void syncChats() {
        addThread(TaskRunner.run(ChatRequest.listChats(null), new ChatSyncCallback(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the screen closes at once.
        if (bundle == null) {
            finish();
        } else {
            // The flag defaults to 1; only mode 2 reads Type and the String id.
            mode = bundle.getInt("com.brinotro.jjg.parent.flag", 1);
            if (mode == 2) {
                singleContact = bundle.getBoolean("com.brinotro.jjg.parent.Type");
                // With Type true the id is a user number, and that user must be stored locally.
                // With Type false it is a chat id, which must be in ChatDao. A missing id leaves
                // contact or chat null.
                if (singleContact) {
                    String id = bundle.getString("com.brinotro.jjg.parent.String");
                    if (id != null) {
                        contact = UserDao.getUser(id);
                        if (contact == null) {
                            finish();
                            return;
                        }
                    }
                } else {
                    chatId = bundle.getString("com.brinotro.jjg.parent.String");
                    if (chatId != null) {
                        chat = ChatDao.findChatById(chatId);
                        if (chat == null) {
                            finish();
                            return;
                        }
                    }
                }
            }
            subtitle = getString(R.string.friend_list);
            titleBar = (TitleActionBar) findViewById(R.id.contact_title_bar);
            titleBar.setOnZoneClickListener(this);
            titleBar.setup(3, getResources().getString(R.string.back), titlePicId, subtitle, null);

            listView = (ListView) findViewById(R.id.user_list_view);
            contactAdapter = new ContactListAdapter(this);
            listView.setAdapter(contactAdapter);
            listView.setOnItemLongClickListener(new ItemLongClickListener(this));
            listView.setOnItemClickListener(new ContactItemClickListener(this));
            listView.setOnTouchListener(new SearchModeTouchListener(this));
            emptyText = (TextView) findViewById(R.id.user_list_empty);

            confirmButton = (Button) findViewById(R.id.btn_confirm);
            // Confirm starts disabled until updateConfirmButton sees a pick.
            confirmButton.setClickable(false);
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(new ConfirmSelectionListener(this));

            selectedScroll = (HorizontalScrollView) findViewById(R.id.selected_scroll);
            selectedContainer = (LinearLayout) findViewById(R.id.selected_container);
            selectedGrid = (GridView) findViewById(R.id.selected_grid);
            selectedScroll.setVisibility(View.VISIBLE);
            selectedAdapter = new ContactAdapter(this);
            selectedGrid.setAdapter(selectedAdapter);
            selectedGrid.setOnItemClickListener(new SelectedItemRemoveListener(this));

            contentView = findViewById(R.id.contact_list_container);
            contentView.setVisibility(View.VISIBLE);
            searchEdit = (EditText) findViewById(R.id.search_field);
            searchEdit.setHint(R.string.action_search);
            searchEdit.addTextChangedListener(new SearchTextWatcher(this));
            searchEdit.setOnClickListener(new ShowKeyboardListener(this));
            progressBar = (ProgressBar) findViewById(R.id.small_progress);
            clearButton = (ImageView) findViewById(R.id.ic_clear);
            clearButton.setOnClickListener(new ClearSearchListener(this));

            letterBar = (LettersSelectionBar) findViewById(R.id.letter_bar);
            letterBar.setOnKeyInputListener(this);
            letterBar.setTextColor(Color.BLACK);
            letterHint = (TextView) findViewById(R.id.letter_hint);
            letterMargin = DisplayUtil.getHintLeftMargin();
            letterHint.setTextSize(30);
            letterHint.setTypeface(Typeface.DEFAULT_BOLD);
            letterHint.setTextColor(Color.BLACK);
            setLetterBarVisible(true);
            // The first stored class, if any; onResume sends its version with the class info
            // request.
            classInfo = ClassEntityDao.findFirstClass();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces selectedIds only when the save stored them, which happens only for a non-empty
        // list.
        if (savedInstanceState != null && savedInstanceState.containsKey(selectedIdKey)) {
            selectedIds = savedInstanceState.getStringArrayList(selectedIdKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty selection is not saved, so a restore keeps the fresh empty list.
        if (selectedIds != null && selectedIds.size() > 0) {
            outState.putStringArrayList(selectedIdKey, (ArrayList) selectedIds);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume in the first state asks for class info, sending the stored version, or -1
        // when no class is stored; ContactLoadCallback handles the reply.
        if (state == ContactListState.STATE_FIRST) {
            RequestTask task = TaskRunner.run(ClassInfoRequest.forVersion(classInfo != null ? classInfo.version : -1), new ContactLoadCallback(
                                              this));
            addThread(task);
            postTask(R.string.load_contact_list, task);
        }
    }

    @Override
    public void onBackPressed() {
        if (state == ContactListState.STATE_FIRST) {
            super.onBackPressed();
        } else {
            if (loadTask != null && !loadTask.isInterrupted()) {
                loadTask.interrupt();
            }
            state = ContactListState.STATE_FIRST;
            contentView.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            titleBar.setSubtitle(subtitle);
            saveSelected();
            List recentUsers = null;
            if (mode == 2) {
                if (!singleContact) {
                    recentUsers = DictionaryDao.getRecentUsersExcluding(chat.members);
                } else {
                    recentUsers = DictionaryDao.getRecentUsersExceptId(contact.num);
                }
            } else {
                recentUsers = DictionaryDao.getRecentUsers();
            }
            shownUsers = contactAdapter.makeClusterRows(classInfo, recentUsers, selectedIds);
            contactAdapter.setItems(new ArrayList(shownUsers));
            setLetterBarVisible(true);
        }
    }

    @Override
    public final void onZoneClick(TitleZone clickZone) {
        // Only the left zone reacts; it routes to onBackPressed, so it also leaves search or the
        // second state.
        switch (clickZone) {
        case LEFT:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    private void setLetterBarVisible(boolean visible) {
        if (visible) {
            letterBar.setVisibility(View.GONE);
        } else {
            letterBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onKeyInput(char letter, int letterTopMargin) {
        if (letterHint.getVisibility() == View.VISIBLE) {
            letterHint.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) letterHint.getLayoutParams();
        params.leftMargin = letterMargin;
        // 'z' and '#' are raised by 35 pixels: a top margin of 400 becomes 365.
        if (letter == 'z' || letter == '#') {
            params.topMargin = letterTopMargin - 35;
        } else {
            params.topMargin = letterTopMargin;
        }
        letterHint.setLayoutParams(params);
        letterHint.setText(String.valueOf(letter));
        letterHint.setVisibility(View.VISIBLE);
        int index = contactAdapter.getPositionForLetter(letter);
        // -1 means no row starts with the letter, so the list stays where it is.
        if (index != -1) {
            listView.setSelection(index);
        }
    }

    @Override
    public final void onKeyDone() {
        letterHint.setVisibility(View.GONE);
    }

    /**
     * Copies the keys of the selected items, without the footer, into selectedIds; selectedIds
     * must be non-null, because the loop adds to it in every case.
     */
    final void saveSelected() {
        List selectedUsers = selectedAdapter.getUsersWithoutFooter();
        if (selectedIds != null) {
            selectedIds.clear();
        }
        Iterator i = selectedUsers.iterator();
        while (i.hasNext()) {
            ContactItem contact = (ContactItem) i.next();
            selectedIds.add(contact.key);
        }
    }

    /**
     * Ids to keep out of the list. Mode 2 with a chat gives all of its members, mode 2 with one
     * contact gives that contact's number, and mode 1 gives none. Each call returns a new list.
     */
    final List getExcludedIds() {
        List excludeIds = new ArrayList();
        if (mode == 2) {
            if (!singleContact) {
                excludeIds.addAll(chat.members);
            } else {
                excludeIds.add(contact.num);
            }
        }
        return excludeIds;
    }

    /**
     * Sizes the bar to one 42 dip column per item plus 2 dip, so 3 items give 128 dip. It sets
     * that many grid columns so the items sit in one row, and optionally scrolls to the right end.
     */
    void updateSelectedBar(boolean scrollToEnd) {
        int count = selectedAdapter.getCount();
        ViewGroup.LayoutParams params = selectedContainer.getLayoutParams();
        params.width = DisplayUtil.dipToPx(this, 42 * count + 2);
        selectedContainer.setLayoutParams(params);
        selectedContainer.setGravity(Gravity.CENTER_VERTICAL);
        selectedGrid.setNumColumns(count);
        selectedAdapter.notifyDataSetChanged();
        if (scrollToEnd) {
            selectedScroll.fullScroll(View.FOCUS_RIGHT);
        }
    }
}

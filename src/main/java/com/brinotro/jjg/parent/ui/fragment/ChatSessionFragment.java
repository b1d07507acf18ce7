package com.brinotro.jjg.parent.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseFragment;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.activity.ContactSelectActivity;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;
import com.brinotro.jjg.parent.ui.adapter.AddressBookAdapter;
import com.brinotro.jjg.parent.ui.adapter.RoleAdapter;
import com.brinotro.jjg.parent.ui.adapter.SessionItem;
import com.brinotro.jjg.parent.ui.widget.CommonProgressBarView;
import com.brinotro.jjg.parent.ui.widget.KeyInputListener;
import com.brinotro.jjg.parent.ui.widget.LettersSelectionBar;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.LocalBroadcastUtil;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatSessionFragment extends BaseFragment implements KeyInputListener {

    AddressBookAdapter listAdapter;
    
    RoleAdapter categoryAdapter;
    
    Boolean sessionsLoading = false;

    Boolean classesLoading = false;
    
    String searchText;

    int uiState = 1;

    int state;
    
    Boolean hasMoreSessions = true;
    
    Boolean hasMoreClasses = true;
    
    RequestTask loadThread;

    EditText searchEdit;
    private ImageView searchIcon;
    ImageView cancelIcon;
    ImageView clearButton;
    ImageView toggleIcon;
    TextView hintText;
    TextView emptyView;
    CommonProgressBarView loadingView;
    PullToRefreshListView listView;
    List items = new ArrayList();

    ClassEntity currentClass;

    private TextView sessionTab;
    private TextView classTab;
    private ImageView tabIcon;
    ProgressBar progressBar;
    
    EditText activeEdit;
    private View normalPanel;
    private ProgressBar normalProgress;
    private ImageView searchClear;
    private View searchPanel;
    EditText classSearchEdit;
    private ProgressBar searchProgress;
    private View cancelPanel;
    private ImageView scrollTopButton;
    
    private RequestTask searchThread;
    
    private LettersSelectionBar letterBar;
    private TextView letterHint;
    private int letterLeftMargin;
    
    int userType = 3;
    
    private static final int titlePadding = DisplayUtil.dipToPx(
            JJGApp.appContext, 15.0F);

    static void showItemMenu(ChatSessionFragment fragment, SessionItem item) {
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(fragment.getActivity());
        dialog.setTitle(R.string.chat_session_title);
        dialog.setItems(R.array.common_delete_menu, new ItemMenuClickListener(fragment, item.id, item.flag));
        dialog.show();
    }

    static void openUserProfile(ChatSessionFragment fragment, String userId) {
        Intent intent = new Intent(fragment.getActivity(), UserProfileActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", userId);
        fragment.startActivity(intent);
    }

    static void openChat(ChatSessionFragment fragment, String id, boolean flag) {
        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", id);
        intent.putExtra("com.brinotro.jjg.parent.flag", flag);
        fragment.startActivity(intent);
    }

    static void loadClasses(ChatSessionFragment fragment, boolean showProgress) {
        if (!fragment.classesLoading) {
            if (!fragment.hasMoreClasses) {
                fragment.loadSessions();
            } else {
                fragment.classesLoading = true;
                fragment.currentClass = ClassEntityDao.findFirstClass();
                fragment.addThread(TaskRunner.run(ClassInfoRequest.forVersion(fragment.currentClass != null
                        ? fragment.currentClass.version : -1), new ResultCallbackSendFinished(fragment)));
                if (showProgress) {
                    fragment.loadingView.show();
                }
            }
        }
    }

    static void deleteSession(ChatSessionFragment fragment, String id) {
        fragment.addThread(TaskRunner.run(ChatRequest.deleteChat(id), new ResultCallbackRefresh(fragment)));
        fragment.loadingView.show();
    }

    static void loadMoreSessions(ChatSessionFragment fragment) {
        if (!fragment.sessionsLoading) {
            if (!fragment.hasMoreSessions) {
                fragment.loadSessions();
            } else {
                fragment.sessionsLoading = true;
                fragment.addThread(TaskRunner.run(ChatRequest.listChats((Collection) null),
                        new ResultCallbackWithReset(fragment)));
            }
        }
    }

    static void cancelSearch(ChatSessionFragment fragment) {
        if (fragment.loadThread != null && fragment.loadThread.isAlive()) {
            fragment.loadThread.interrupt();
        }
        fragment.state = 1;
        fragment.listView.setPullRefreshEnabled(true);
        fragment.searchText = "";
        fragment.clearButton.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.activeEdit.setText("");
        fragment.hideKeyboard();
    }

    static void showCategoryDialog(ChatSessionFragment fragment) {
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(fragment.getActivity());
        fragment.categoryAdapter.loadRoles();
        dialog.setAdapter(fragment.categoryAdapter, new CategoryClickListener(fragment));
        dialog.show();
    }

    static void toggleSearchMode(ChatSessionFragment fragment) {
        if (fragment.state == 1) {
            fragment.hintText.setVisibility(View.VISIBLE);
            fragment.cancelIcon.setVisibility(View.VISIBLE);
            fragment.activeEdit.setText("");
            fragment.activeEdit.setVisibility(View.GONE);
            fragment.toggleIcon.setImageResource(R.drawable.edit);
            fragment.hideKeyboard();
            fragment.resetSearch();
            fragment.setLetterBarVisible(false);
            fragment.listView.setPullRefreshEnabled(true);
        } else {
            fragment.activeEdit.setVisibility(View.VISIBLE);
            fragment.activeEdit.requestFocus();
            fragment.hintText.setVisibility(View.GONE);
            fragment.cancelIcon.setVisibility(View.GONE);
            fragment.toggleIcon.setImageResource(R.drawable.hint);
            fragment.setLetterBarVisible(true);
            fragment.listView.setPullRefreshEnabled(false);
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(fragment.activeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void openContactSelect(ChatSessionFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ContactSelectActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.flag", 1);
        fragment.startActivity(intent);
    }

    static void showMainMenu(ChatSessionFragment fragment) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity != null) {
            activity.collapseScroll();
        }
    }
    
    public static ChatSessionFragment newInstance() {
        return new ChatSessionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.chat_session_fragment, container, false);

        this.normalPanel = localView.findViewById(R.id.normalPanel);
        this.searchEdit = (EditText) localView.findViewById(R.id.normalEdit);
        this.searchEdit.setHint(R.string.edit_hint_search);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
        this.searchEdit.setOnClickListener(new ShowKeyboardClickListener(this));

        this.normalProgress = (ProgressBar) localView.findViewById(R.id.normalProgress);
        
        this.searchClear = (ImageView) localView.findViewById(R.id.normalClear);
        this.searchClear.setOnClickListener(new ClearInputClickListener(this));
        
        this.searchPanel = localView.findViewById(R.id.searchPanel);
        this.classSearchEdit = (EditText) localView.findViewById(R.id.searchEdit);
        this.classSearchEdit.setHint(R.string.edit_hint_search);
        this.classSearchEdit.addTextChangedListener(new SearchTextWatcher(this, 2));
        this.classSearchEdit.setOnClickListener(new ShowSearchKeyboardClickListener(this));

        this.searchProgress = (ProgressBar) localView.findViewById(R.id.searchProgress);
        
        this.searchIcon = (ImageView) localView.findViewById(R.id.search);
        this.searchIcon.setOnClickListener(new ClearSearchClickListener(this));
        
        this.hintText = (TextView) localView.findViewById(R.id.hintText);
        this.hintText.setOnClickListener(new TitleBackClickListener(this));

        this.cancelIcon = (ImageView) localView.findViewById(R.id.cancel);
        
        this.toggleIcon = (ImageView) localView.findViewById(R.id.toggle);
        
        this.cancelPanel = localView.findViewById(R.id.cancelPanel);
        this.cancelPanel.setOnClickListener(new CancelClickListener(this));

        this.tabIcon = (ImageView) localView.findViewById(R.id.tabIcon);
        
        this.sessionTab = (TextView) localView.findViewById(R.id.sessionTab);
        this.sessionTab.setOnClickListener(new TextModeClickListener(this));
        
        this.classTab = (TextView) localView.findViewById(R.id.classTab);
        this.classTab.setOnClickListener(new VoiceModeClickListener(this));
        
        ((ImageView) localView.findViewById(R.id.catTab)).setOnClickListener(
                new EmojiToggleClickListener(this));
        
        this.scrollTopButton = (ImageView) localView.findViewById(R.id.scrollToTopBtn);
        this.scrollTopButton.setOnClickListener(new ScrollTopClickListener(this));
        
        ((TextView) localView.findViewById(R.id.scrollToTop)).setOnClickListener(
                new HintClickListener(this));
        
        this.letterBar = (LettersSelectionBar) localView.findViewById(R.id.contact_letters);
        this.letterBar.setOnKeyInputListener(this);
        this.letterBar.setTextColor(-1);
        
        this.letterHint = (TextView) localView.findViewById(R.id.contact_letter_hint);
        this.letterLeftMargin = DisplayUtil.getHintLeftMargin();
        this.letterHint.setTextSize(30f);
        this.letterHint.setTypeface(Typeface.DEFAULT_BOLD);
        this.letterHint.setTextColor(Color.WHITE);
        this.setLetterBarVisible(false);
        
        this.loadingView = (CommonProgressBarView) localView.findViewById(R.id.progressView);
        this.listAdapter = new AddressBookAdapter(this.getActivity());
        this.listView = (PullToRefreshListView) localView.findViewById(R.id.list);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setPullRefreshEnabled(true);
        this.listView.setLoadMoreEnabled(false);
        this.listView.setOnRefreshListener(new PanelHideCallback(this));
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        this.listView.setOnTouchListener(new TouchHideKeyboardListener(this));
        this.emptyView = (TextView) localView.findViewById(R.id.empty);

        localView.findViewById(R.id.container).setOnTouchListener(
                new TouchDismissListener(this));

        if (savedInstanceState != null) {
            this.state = savedInstanceState.getInt(STATE, 1);
            this.uiState = savedInstanceState.getInt(VIEW_STATE, 1);
            this.searchText = savedInstanceState.getString(KEY_SEARCH_TEXT);
            this.userType = savedInstanceState.getInt(USER_TYPE);
        } else {
            state = 1;
            uiState = 1;
            searchText = "";
        }
        
        this.updateUiState();

        if (this.searchText != null) {
            this.activeEdit.setText(this.searchText);
        }
        
        this.categoryAdapter = new RoleAdapter();
        return localView;
    }

    private static final String STATE = "com.brinotro.jjg.chat_session_fragment.state";
    private static final String VIEW_STATE = "com.brinotro.jjg.chat_session_fragment.ui_state";
    private static final String KEY_SEARCH_TEXT = "com.brinotro.jjg.chat_session_fragment.search_text";
    private static final String USER_TYPE = "com.brinotro.jjg.chat_session_fragment.user_type";
    
    @Override
    public void onResume() {
        super.onResume();
        this.loadSessions();
    }
    
    @Override
    public final void refresh() {
        super.refresh();
        try {
            if (refreshReceiver != null) {
                LocalBroadcastUtil.registerLocalReceiver(refreshReceiver,
                        new IntentFilter("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done"));
            }
            this.emptyView.setVisibility(View.GONE);
            this.loadingView.show();
            com.brinotro.jjg.parent.request.UnreadRefreshTask.refresh();
            this.loadingView.show();
            this.emptyView.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            LogUtil.logError("onShow NullPointerException");
        }
    }

    @Override
    public final void pause() {
        super.pause();
        try {
            if (this.loadThread != null && this.loadThread.isAlive()) {
                this.loadThread.interrupt();
            }
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterLocalReceiver(refreshReceiver);
            }
        } catch (NullPointerException e) {
            LogUtil.logError("onHide NullPointerException");
        }
    }          

    @Override
    public void onPause() {
        super.onPause();
        if (this.loadThread != null && this.loadThread.isAlive()) {
            this.loadThread.interrupt();
        }
        if (this.searchThread != null && this.searchThread.isAlive()) {
            this.searchThread.interrupt();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE, state);
        outState.putInt(VIEW_STATE, this.uiState);
        outState.putString(KEY_SEARCH_TEXT, this.searchText);
        outState.putInt(USER_TYPE, this.userType);
    }

    private BroadcastReceiver refreshReceiver = new UnreadRefreshReceiver(this);
    
    final void resetSearch() {
        if (this.loadThread != null && this.loadThread.isAlive()) {
            this.loadThread.interrupt();
        }
        if (this.uiState == 1) {
            this.state = 1;
            this.listView.setPullRefreshEnabled(true);
        }
        this.searchText = "";
        this.clearButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.listAdapter.showAll();
        if (this.listAdapter.getCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            if (this.uiState == 1) {
                this.emptyView.setText(R.string.empty_friend_hint);
            } else {
                this.emptyView.setText(R.string.empty_class_hint);
            }
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        this.listAdapter.notifyDataSetChanged();
    }

    final void updateUiState() {
        if (this.uiState == 1) {
            this.setLetterBarVisible(true);
            
            this.tabIcon.setImageResource(R.drawable.session);
            
            this.sessionTab.setTextColor(getResources().getColor(R.color.red_dark));
            this.sessionTab.setShadowLayer(1.0f, 0.0f, 2.0f,
                    getResources().getColor(R.color.shadow_color));
            
            this.classTab.setTextColor(getResources().getColor(R.color.white));
            this.classTab.setShadowLayer(1.0f, 0.0f, 2.0f,
                    getResources().getColor(R.color.red_dark));
            
            this.sessionTab.setText(R.string.MSG_MY_SESSIONS_0);
            this.classTab.setText(R.string.MSG_MY_SCHOOL_CLASSES_0);
            
            this.sessionTab.setPadding(0, titlePadding, 0, 0);
            this.classTab.setPadding(0, 0, 0, 0);

            this.searchPanel.setVisibility(View.GONE);
            this.normalPanel.setVisibility(View.VISIBLE);

            this.progressBar = this.normalProgress;
            this.activeEdit = this.searchEdit;
            this.clearButton = this.searchClear;
            
            this.activeEdit.setHint(R.string.edit_hint_search);
            this.listView.setPullRefreshEnabled(true);
        } else {
            this.tabIcon.setImageResource(R.drawable.syjc);
            
            this.sessionTab.setTextColor(getResources().getColor(R.color.white));
            this.sessionTab.setShadowLayer(1.0f, 0.0f, 2.0f,
                    getResources().getColor(R.color.red_dark));
            
            this.classTab.setTextColor(getResources().getColor(R.color.red_dark));
            this.classTab.setShadowLayer(1.0f, 0.0f, 2.0f,
                    getResources().getColor(R.color.shadow_color));
            
            this.sessionTab.setText(R.string.MSG_MY_SESSIONS_0);
            this.classTab.setText(R.string.MSG_MY_SCHOOL_CLASSES_0);
            
            this.sessionTab.setPadding(0, 0, 0, 0);
            this.classTab.setPadding(0, titlePadding, 0, 0);

            this.searchPanel.setVisibility(View.VISIBLE);
            this.normalPanel.setVisibility(View.GONE);

            this.progressBar = this.searchProgress;
            this.activeEdit = this.classSearchEdit;
            this.clearButton = this.searchIcon;
            
            int hintId = 0;
            if (this.userType == 3) {
                hintId = R.string.hint_class_all;
            } else if (this.userType == 2) {
                hintId = R.string.hint_class_parents;
            } else if (this.userType == 1) {
                hintId = R.string.hint_class_teachers;
            }
            this.hintText.setText(hintId);
            this.activeEdit.setHint(R.string.edit_hint_short_search);
            if (this.state == 1) {
                this.activeEdit.setVisibility(View.GONE);
                this.hintText.setVisibility(View.VISIBLE);
                this.cancelIcon.setVisibility(View.VISIBLE);
                this.toggleIcon.setImageResource(R.drawable.edit);
                this.listView.setPullRefreshEnabled(true);
                this.setLetterBarVisible(false);
            } else {
                this.activeEdit.setVisibility(View.VISIBLE);
                this.hintText.setVisibility(View.GONE);
                this.cancelIcon.setVisibility(View.GONE);
                this.toggleIcon.setImageResource(R.drawable.hint);
                this.clearButton.setVisibility(View.VISIBLE);
                this.listView.setPullRefreshEnabled(false);
                this.setLetterBarVisible(true);
                InputMethodManager inputMethodManager = (InputMethodManager) 
                        this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(this.activeEdit,
                        InputMethodManager.SHOW_IMPLICIT);
            }
            
        }
    }
    
    final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) 
                this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    this.activeEdit.getWindowToken(), 0);
        }       
    }
    
    final void loadSessions() {
        if (this.searchThread != null && !this.searchThread.isInterrupted()) {
            this.searchThread.interrupt();
        }
        
        ChatSessionLoadTask task = new ChatSessionLoadTask(this, this.uiState);
        this.searchThread = TaskRunner.run(task, task.callback);
        this.addThread(this.searchThread);
    }
    
    private void setLetterBarVisible(boolean hide) {
        if (hide) {
            this.letterBar.setVisibility(View.GONE);            
        } else {
            this.letterBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onKeyInput(char key, int p) {
        if (this.letterHint.getVisibility() == View.VISIBLE) {
            this.letterHint.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) 
            this.letterHint.getLayoutParams();
        layoutParams.leftMargin = this.letterLeftMargin;

        if (key == 'z' || key == '#') {
            // the hint for the last letters is shown a fixed offset higher
            layoutParams.topMargin = p - 35;
        } else {
            layoutParams.topMargin = p;
        }

        this.letterHint.setLayoutParams(layoutParams);
        this.letterHint.setText(String.valueOf(key));
        this.letterHint.setVisibility(View.VISIBLE);

        int section = this.listAdapter.getSectionPosition(key);
        if (section != -1 && section < this.listView.getCount() - 1) {
            this.listView.setSelection(section + 1);
        }

    }

    @Override
    public final void onKeyDone() {
        this.letterHint.setVisibility(View.GONE);
    }
}

/*
 * Runs the home screen, where a vertical CustomScrollView holds a horizontal CustomViewPager of
 * fragments and two menu grid pages, and small listener objects built with this activity call back
 * into its methods. onCreate sizes the scroll container to three usable screen heights and each
 * page to one. It then wires both grids, restores the guide flag, the selected page and the scroll
 * state, and may show a first-run guide popup. onResume registers the unread-refresh and push
 * receivers, reloads the school cover and fetches the profile; onPause unregisters the same two
 * receivers, so the two methods must stay paired. currentPage, isGuest and guideEntered are shared
 * between the lifecycle methods and the navigation helpers.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.request.SignInRequest;
import com.brinotro.jjg.parent.request.UnreadRefreshTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseFragmentActivity;
import com.brinotro.jjg.parent.ui.MenuEntry;
import com.brinotro.jjg.parent.ui.adapter.MenuAdapter;
import com.brinotro.jjg.parent.ui.fragment.CenterFragment;
import com.brinotro.jjg.parent.ui.fragment.HorizonFragmentAdapter;
import com.brinotro.jjg.parent.ui.widget.CustomScrollView;
import com.brinotro.jjg.parent.ui.widget.CustomViewPager;
import com.brinotro.jjg.parent.ui.widget.GuidePopupView;
import com.brinotro.jjg.parent.ui.widget.HandGuideView;
import com.brinotro.jjg.parent.ui.widget.IntSelectListener;
import com.brinotro.jjg.parent.ui.widget.RetryDialog;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.AccessChecker;
import com.brinotro.jjg.parent.util.DelayUtil;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.LocalBroadcastUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

public class MainActivity extends BaseFragmentActivity implements IntSelectListener {

    CustomViewPager                 viewPager;

    CustomScrollView                scrollView;

    /**
     * Last height passed through applyHeight; it starts at 0, so the first call with a positive
     * height always resizes the views.
     */
    private int                     contentHeight;

    private View                    firstPageView;

    private View                    secondPageView;

    HorizonFragmentAdapter          pagerAdapter;

    GuidePopupView                  guidePopup;

    /**
     * Saved and restored with the instance state; while true, onCreate does not show the first-run
     * guide popup.
     */
    boolean                         guideEntered;

    /**
     * Set by updateAccountState: true when there is no profile or its accountState is 0. It
     * decides whether a center tap snaps to the top or shows the account dialog.
     */
    private boolean                 isGuest;

    private AlertDialog             accountDialog;

    MenuAdapter                     secondGridAdapter;

    MenuAdapter                     firstGridAdapter;

    /**
     * Holds the runnable most recently posted by onResume, replaced on every resume.
     */
    Runnable                        delayedTask;

    HandGuideView                   handGuideView;

    /**
     * Index of the selected pager page, where 1 is the middle page; it is written to and read from
     * the saved instance state.
     */
    int                             currentPage = 1;

    private final MainUnreadBroadcastReceiver   refreshReceiver = new MainUnreadBroadcastReceiver(this);

    /**
     * Action matched by the local refresh receiver registered in onResume.
     */
    private final IntentFilter      refreshFilter   = new IntentFilter(
                                                            "com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done");

    private final MainPushReceiver  pushReceiver    = new MainPushReceiver(this);

    private final IntentFilter      receiverFilter  = PushNotificationHelper
                                                            .createPushFilter(10);

    /**
     * Created without a looper, so it binds to the looper of the thread that constructs the
     * activity; onCreate uses it for the delayed refresh.
     */
    private final Handler           handler         = new Handler();

    int                             swipeCount      = 0;

    int                             swipeLimit      = 0;

    // Opens the screen that belongs to the tapped menu entry.
    void onMenuEntryClick(MenuEntry entry) {
        // A null entry is ignored; every recognised kind starts exactly one screen or dialog.
        if (entry != null) {
            switch (entry.kind) {
                case MENU_ACTIVITIES:
                    startActivity(new Intent(this, ActivityActivity.class));
                    break;
                case MENU_READING:
                    launchWithTitleOrPic(new Intent(this, ReadingWebViewActivity.class), subtitle,
                            pictureId);
                    break;
                case MENU_OUTBOX:
                    launchWithTitleOrPic(new Intent(this, PublishProgressActivity.class), null, R.drawable.student_mark_info_icon);
                    break;
                case MENU_SETTING:
                    launchWithTitleOrPic(new Intent(this, SettingActivity.class), null, R.drawable.student_mark_info_icon);
                    break;
                case MENU_QUIT:
                    // Quitting shows a RetryDialog built with the current account's accountString
                    // rather than closing anything directly.
                    new RetryDialog(this, AccountDao.getCurrentAccount().accountString).show();
                    break;
                case MENU_JJGTEAM: {
                    // The team chat screen gets the team user id plus two boolean extras, both set
                    // to true.
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("com.brinotro.jjg.parent.String", AccountDao.getTeamUserId());
                    intent.putExtra("com.brinotro.jjg.parent.flag", true);
                    intent.putExtra("com.brinotro.jjg.jia.jjgteam", true);
                    startActivity(intent);
                    break;
                }
                case SCH_HOMEWORK:
                    startActivity(new Intent(this, HomeworkListActivity.class));
                    break;
                case SCH_SCORE:
                    startActivity(new Intent(this, StudentExamListActivity.class));
                    break;
                case SCH_PERFORMANCE:
                    startActivity(new Intent(this, PerformanceActivity.class));
                    break;
                case SCH_TIMETABLE:
                    startActivity(new Intent(this, CourseActivity.class));
                    break;
                case SCH_BULLETIN:
                    startActivity(new Intent(this, SchoolNotiActivity.class));
                    break;
                // Kinds not listed here do nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Has the same effect as a RESULT_OK answer to request code 30 in onActivityResult.
     */
    static void clearFirstTimeFlag() {
        DictionaryDao.setFirstTime(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The measuring layout receives this activity twice, as context and as a second argument.
        setContentView(new MainMeasureLayout(this, this));

        final int rawScreenHeight = DisplayUtil.getScreenHeight(this.getApplicationContext());

        final Resources resources = JJGApp.appContext.getResources();
        // If the status bar dimension cannot be found, the id is 0 and nothing is subtracted.
        // Example: a raw height of 1920 with a 72 px bar gives a screenHeight of 1848.
        final int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        final int statusBarHeight = statusBarHeightId > 0 ? resources
                .getDimensionPixelSize(statusBarHeightId) : 0;
        final int screenHeight = rawScreenHeight - statusBarHeight;

        scrollView = (CustomScrollView) findViewById(R.id.scroll_main);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        firstPageView = findViewById(R.id.inclue_page_first);
        secondPageView = findViewById(R.id.inclue_page_second);

        // Passing -1 for both specs makes applyHeight only set layout params and skip measuring.
        applyHeight(screenHeight, -1, -1);

        scrollView.setStateListener(this);

        viewPager.setDefaultPageCount();
        // An offscreen page limit of 0 is asked for explicitly.
        viewPager.setOffscreenPageLimit(0);

        pagerAdapter = new HorizonFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        View firstPage = firstPageView;
        // The first grid's adapter is built with 2 and the second's with 1; both are refreshed
        // from onResume and onSelected.
        firstGridAdapter = new MenuAdapter(2);
        GridView firstGridView = (GridView) firstPage.findViewById(R.id.grid_first);
        firstGridView.setAdapter(firstGridAdapter);
        firstGridView.setOnTouchListener(new MainTabTouchListener(this));
        firstGridView.setOnItemClickListener(new MainMenuItemClickListener(this));
        ImageView refreshView = (ImageView) firstPage.findViewById(R.id.refresh_btn);
        refreshView.setOnClickListener(new MainRefreshClickListener(this));
        TextView jumpView = (TextView) firstPage.findViewById(R.id.jump_to);
        jumpView.setOnClickListener(new MainNullSafeClickListener(this));

        View secondPage = secondPageView;
        secondGridAdapter = new MenuAdapter(1);
        GridView secondPageMenu = (GridView) secondPage.findViewById(R.id.grid_second);
        ImageView accountView = (ImageView) secondPage.findViewById(R.id.img_account);
        // The account image is shown and clickable only on tablets; elsewhere it keeps its layout
        // visibility.
        if (DeviceUtil.isTablet()) {
            accountView.setVisibility(View.VISIBLE);
            accountView.setOnClickListener(new MainAccountClickListener(this));
        }
        secondPageMenu.setAdapter(secondGridAdapter);
        secondPageMenu.setOnTouchListener(new SecondPageMenuTouchListener(this));
        secondPageMenu.setOnItemClickListener(new MenuItemClickListener(this));
        refreshView = (ImageView) secondPage.findViewById(R.id.refresh_btn_second);
        refreshView.setOnClickListener(new RefreshClickListener(this));
        jumpView = (TextView) secondPage.findViewById(R.id.back_to_chat);
        jumpView.setOnClickListener(new RetryClickListener(this));

        JJGApp.startBackgroundService();

        AccessChecker.check(this);

        // With no saved state, the defaults are the middle page (1) and scroll state 1.
        // onRestoreInstanceState later reapplies the same keys.
        if (null != savedInstanceState) {
            guideEntered = savedInstanceState.getBoolean(
                    "com.brinotro.jjg.home.guide_entered", false);
            currentPage = savedInstanceState.getInt(
                    "com.brinotro.jjg.home.current_selected_page", 1);
            scrollView.setState(savedInstanceState.getInt(
                    "com.brinotro.jjg.home.current_scroll_view", 1));
        } else {
            guideEntered = false;
            currentPage = 1;
            scrollView.setState(1);
        }

        // The scroll view intercepts touches only while the middle page is selected.
        scrollView.setInterceptEnabled(currentPage == 1);
        viewPager.setCurrentItem(currentPage);

        // The guide popup appears only on a first run that has not already entered the guide.
        if (!guideEntered && !guideEntered && DictionaryDao.isFirstTime()) {
            if (null == guidePopup) {
                guidePopup = (GuidePopupView) findViewById(R.id.guide_popup);
            }
            guidePopup.setButtons(getString(R.string.main_signinandregist), getString(
                    R.string.main_registA), new SignInClickListener(this), getString(
                    R.string.main_ngb), new ExitClickListener(this));
            guidePopup.show();
        }

        // Posts a refresh runnable five seconds after creation.
        handler.postDelayed(new MainRefreshRunnable(this), 5000L);

        isGuest = false;

        // Every stored PushNotification entity is deleted each time the activity is created.
        EntityDao.deleteAll(PushNotification.class);
    }

    /**
     * Does nothing when the height is unchanged. For example, a second call with 1848 after a
     * first with 1848 is skipped, while 1848 then 1776 resizes everything to 1776.
     */
    void applyHeight(final int screenHeight, final int measureSpec, final int measureMode) {
        if (screenHeight != contentHeight) {
            LogUtil.logDebugTrace("Current height is " + screenHeight);

            contentHeight = screenHeight;
            ViewGroup.LayoutParams scrollLayout = scrollView.getLayoutParams();
            assert null != scrollLayout;
            final ViewGroup.LayoutParams firstLayout = firstPageView.getLayoutParams();
            assert null != firstLayout;
            final ViewGroup.LayoutParams secondLayout = secondPageView.getLayoutParams();
            assert null != secondLayout;
            final ViewGroup.LayoutParams viewLayout = viewPager.getLayoutParams();
            assert null != viewLayout;

            // The scroll content is three pages tall (top, pager, bottom); the pager and the two
            // included pages are one screen each.
            scrollLayout.height = 3 * screenHeight;
            viewLayout.height = screenHeight;
            secondLayout.height = screenHeight;
            firstLayout.height = screenHeight;

            firstPageView.setLayoutParams(firstLayout);
            secondPageView.setLayoutParams(secondLayout);
            viewPager.setLayoutParams(viewLayout);
            // Measuring happens only when both arguments are real values; they are passed to
            // measure as its two spec arguments before the new scroll params are set.
            if (measureSpec != -1 && measureMode != -1) {
                scrollView.measure(measureSpec, measureMode);
            }
            scrollView.setLayoutParams(scrollLayout);
            // The pager is also told the height directly, besides its layout params.
            viewPager.setViewHeight(screenHeight);
        }
    }

    /**
     * A profile with a nonzero accountState counts as a full account: the top section is disabled
     * and the center fragment is collapsed. A missing profile or state 0 counts as guest and does
     * the opposite.
     */
    public final void updateAccountState() {
        Profile profile = ProfileDao.getCurrentProfile();
        if (null != profile && profile.accountState != 0) {
            isGuest = false;
            scrollView.setTopEnabled(false);
            updateCenterFragment(false);
        } else {
            isGuest = true;
            scrollView.setTopEnabled(true);
            updateCenterFragment(true);
        }
    }

    /**
     * Touches only the fragment at index 1, and only while it exists and is running; otherwise it
     * is a no-op.
     */
    private void updateCenterFragment(boolean init) {
        CenterFragment fragment = (CenterFragment) pagerAdapter.getFragment(1);
        if (null != fragment && fragment.isRunning()) {
            fragment.setExpanded(init);
        }
    }

    /**
     * Only states 1 and 2 (apply message) and 3 (rejected message) show the dialog. A null profile
     * or any other state returns without showing anything.
     */
    private void showAccountDialog() {
        int msg = R.string.account_dialog_msg_apply;
        Profile profile = ProfileDao.getCurrentProfile();
        if (null == profile) {
            return;
        }
        switch (profile.accountState) {
            case 1:
            case 2:
                break;
            case 3:
                msg = R.string.account_dialog_msg_rejected;
                break;
            default:
                return;
        }
        // The dialog is built once and reused; only its message changes between calls.
        if (null == accountDialog) {
            accountDialog = new SafeAlertDialogBuilder(this).setNeutralButton(R.string.dud_ok,
                    new MainDismissListener(this)).create();
        }
        accountDialog.setMessage(getString(msg));
        accountDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These registrations are undone in onPause, so each resume registers both receivers once.
        LocalBroadcastUtil.registerLocalReceiver(refreshReceiver, refreshFilter);
        registerReceiver(pushReceiver, receiverFilter);

        loadSchoolCover();
        Profile profile = ProfileDao.getCurrentProfile();
        // The grids are refreshed only when a profile exists.
        if (profile != null) {
            secondGridAdapter.notifyDataSetChanged();
            firstGridAdapter.notifyDataSetChanged();
        }
        // The profile is fetched again on every resume, with the result handled by
        // MainResultCallback.
        TaskRunner.run(ProfileRequest.fetch(), new MainResultCallback(this));

        // The runnable is stored in delayedTask before being posted two seconds later.
        DelayUtil.postDelayed(2000L, delayedTask = new MainDelayedRunnable(this));
        // A missing file server host triggers a sign-in request, whose task is tracked through
        // addThread.
        if (null == JJGApp.getFileServerHost()) {
            addThread(TaskRunner.run(new SignInRequest(), new ErrorResultCallback(this)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterLocalReceiver(refreshReceiver);
        unregisterReceiver(pushReceiver);
        // The reused account dialog is dismissed whenever the activity pauses.
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Fragments held by the pager adapter are cleared when the activity is destroyed.
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys and defaults must match onSaveInstanceState and the restore block in
        // onCreate.
        guideEntered = savedInstanceState.getBoolean(
                "com.brinotro.jjg.home.guide_entered", false);
        currentPage = savedInstanceState.getInt("com.brinotro.jjg.home.current_selected_page", 1);
        scrollView.setState(savedInstanceState.getInt(
                "com.brinotro.jjg.home.current_scroll_view", 1));
        LogUtil.logDebug("onRestoreInstanceState mCurPage: " + currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The scroll state is read from the view at save time, so it reflects the last snap.
        outState.putBoolean("com.brinotro.jjg.home.guide_entered", guideEntered);
        outState.putInt("com.brinotro.jjg.home.current_selected_page", currentPage);
        outState.putInt("com.brinotro.jjg.home.current_scroll_view", scrollView.getState());
        super.onSaveInstanceState(outState);
        LogUtil.logDebug("onSaveInstanceState mCurPage: " + currentPage);
    }

    @Override
    public void onBackPressed() {
        dismissHandGuide();
        // From the top (0) or bottom (2) scroll state, back returns to the middle. From the middle
        // state on a side page it returns to page 1, and on page 1 it cancels pending requests
        // instead of leaving.
        if (scrollView.getState() == 0
                || scrollView.getState() == 2) {
            scrollView.snapToMiddle();
        } else {
            if (viewPager.getCurrentItem() != 1) {
                goToMainPage();
            } else {
                cancelPendingRequests();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 30 with RESULT_OK is handled; it clears the first-time flag.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 30:
                    DictionaryDao.setFirstTime(false);
                    break;
            }
        }
    }

    @Override
    public final void onSelected(int target) {
        // The target is a scroll state index: 0 top, 1 middle, 2 bottom.
        switch (target) {
            case 0:
                firstGridAdapter.notifyDataSetChanged();
                // On reaching the top, the account dialog is offered when isGuest is false.
                if (!isGuest) {
                    showAccountDialog();
                }

                break;
            case 1: {
                    // Badges are refreshed only if the pager is on the middle page and that
                    // fragment is running.
                    if (viewPager.getCurrentItem() == 1 && null != pagerAdapter) {
                        final CenterFragment fragment = (CenterFragment) pagerAdapter
                                .getFragment(1);
                        if (null != fragment && fragment.isRunning()) {
                            fragment.updateBadges();
                            firstGridAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            case 2:
                secondGridAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Besides dismissing the guide, this swaps in a pass-through touch listener so the guide view
     * stops handling its swipe.
     */
    private void dismissHandGuide() {
        if (null != handGuideView) {
            handGuideView.dismiss();
            handGuideView.setOnTouchListener(new MainPassthroughTouchListener(this));
        }
    }

    public final void goToMainPage() {
        if (null != viewPager) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Moving sideways first dismisses any hand guide, then may show the guide for the newly
     * selected page.
     */
    public final void goToLeftPage() {
        dismissHandGuide();
        if (null != viewPager) {
            viewPager.setCurrentItem(0);
            showGuideIfNeeded();
        }
    }

    public final void goToRightPage() {
        dismissHandGuide();
        if (null != viewPager) {
            viewPager.setCurrentItem(2);
            showGuideIfNeeded();
        }
    }

    /**
     * Guests are scrolled to the top section; other users see the account dialog, if their state
     * allows one.
     */
    public final void handleCenterTap() {
        dismissHandGuide();
        if (isGuest) {
            if (null != scrollView) {
                scrollView.snapToTop();
            }

        } else {
            showAccountDialog();
        }
    }

    public final void collapseScroll() {
        dismissHandGuide();
        if (null != scrollView) {
        	scrollView.snapToBottom();
        }
    }

    /**
     * Without a valid web URL the default image is used. With a cached file that fails to load,
     * the file is deleted and downloaded again. With no cached file, the default image is shown
     * while a download runs.
     */
    public final void loadSchoolCover() {
        if (null != viewPager) {
            try {
                final Profile profile = ProfileDao.getCurrentProfile();
                if (profile == null
                        || profile.schoolCover == null
                        || !Patterns.WEB_URL.matcher(profile.schoolCover).matches()) {
                    viewPager.loadDefaultImage();
                } else {
                    final DownloadedImageCache cache = DownloadedImageCache.getInstance();
                    final String filePath = cache.findCachedPath(profile.schoolCover,
                            ImageSize.ORIGINAL);
                    if (filePath != null && FileUtil.fileExists(filePath)) {
                        if (!viewPager.loadImage(filePath)) { // If the file path is
                                                              // broken, remove
                                                              // it and redownload.
                            FileUtil.deleteFile(filePath);
                            TaskRunner.run(
                                    new MainFileDownloadCallback(this, profile.schoolCover),
                                    new MainFileCallbackListener(this,
                                            profile.schoolCover));
                        }
                    } else {
                        viewPager.loadDefaultImage();
                        TaskRunner.run(new MainFileDownloadCallback(this, profile.schoolCover),
                                new MainFileCallbackListener(this, profile.schoolCover));
                    }

                }
            } catch (Exception e) {
                LogUtil.logError("setPageHorizontalBackground err");
            }
        }
    }

    /**
     * Triggers an unread refresh through UnreadRefreshTask.
     */
    static void resetSession() {
        UnreadRefreshTask.refresh();
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    final void showGuideIfNeeded() {
        // Guides appear only after the first-run flag is cleared and while the first-sign-in flag
        // is still set; each page's guide is shown once, tracked by its own dictionary flag.
        if (viewPager != null && !DictionaryDao.isFirstTime()
                && DictionaryDao.isFirstSignin()) {
            if (null == handGuideView) {
                handGuideView = (HandGuideView) findViewById(R.id.guide_handguide);
            }
            if (viewPager.getCurrentItem() == 1
                    && scrollView.getState() == 1) {
                if (!DictionaryDao.isMainGuideShown()) {
                    // The main guide gets a zero-filled four-element position array, while the
                    // side guides get the selector's left, top, width and height.
                    handGuideView.show("com.brinotro.dictionary.hand.guide.main.activity", new int[4],
                            new NoOpClickListener(this));
                    handGuideView.start();
                    handGuideView.setOnTouchListener(new MainSwipeTouchListener(this));
                }
            } else if (viewPager.getCurrentItem() == 0) {
                if (!DictionaryDao.isChatGuideShown()) {
                    // The selector bounds are read when this runs, so they are zero if the view
                    // has not been laid out yet.
                    final ImageView plus = (ImageView) findViewById(R.id.chat_selector);
                    final int[] positions = new int[] { plus.getLeft(), plus.getTop(),
                            plus.getWidth(), plus.getHeight() };
                    if (null != handGuideView) {
                        handGuideView.show("com.brinotro.dictionary.hand.guide.chat.activity", positions,
                                new SelectContactClickListener(this));
                        handGuideView.start();
                    }
                }
            } else if (viewPager.getCurrentItem() == 2) {
                if (!DictionaryDao.isGroupListGuideShown()) {
                    final ImageView plus = (ImageView) findViewById(R.id.group_selector);
                    final int[] positions = new int[] { plus.getLeft(), plus.getTop(),
                            plus.getWidth(), plus.getHeight() };
                    if (null != handGuideView) {
                        handGuideView.show("com.brinotro.dictionary.hand.guide.group.list.activity", positions,
                                new GroupListClickListener(this));
                        handGuideView.start();
                    }

                }
            }
        }
    }
}

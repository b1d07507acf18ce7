/*
 * Shows one group's message timeline as a list with a stretchable cover header, a load-more footer
 * and a bottom publish bar. onCreate reads the Jgroup from the intent, wires the views and
 * listeners, and opens the group's combin store. It registers four draft-message broadcast
 * receivers and builds the adapter, binder, audio player, scroll indicator and emotion panel
 * around the shared messageAdapter.items list. Newer and older messages are fetched through
 * TaskRunner loader/callback pairs, and items are keyed by combin id. onResume starts the clock
 * thread and a delayed refresh, onPause stops it and the audio player, and onDestroy unregisters
 * the receivers.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.ImageUploadRequest;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;
import com.brinotro.jjg.parent.ui.adapter.MessageItemBinder;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;
import com.brinotro.jjg.parent.ui.widget.CircularImage;
import com.brinotro.jjg.parent.ui.widget.HandGuideView;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.ui.widget.PublishProgressIndicator;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.ui.widget.avatar.EmotionPanel;
import com.brinotro.jjg.parent.ui.widget.scroll.TimeScrollIndicator;
import com.brinotro.jjg.parent.util.DelayUtil;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupTimelineActivity extends BaseActivity implements StringPairCallback ,TitleZoneListener{
	/**
	 * Key for publishingProgress in the saved-state Bundle, prefixed with the package name.
	 */
	private static final String publishingProgressKey = DeviceUtil.getPackageName() + ".home.publishing_progress";
	
	private static final String publishingNoteIdKey = DeviceUtil.getPackageName() + ".home.publishing_note_id";
	ImageView	publishSpinner;
	ImageView	publishHint;	
	
	/**
	 * Boxed flag; it stays null until startPublishAnimation sets it to false.
	 */
	Boolean		hintShown;	
	private Animation spinAnimation;
	private Animation hintAnimation;
	private View footerView;
	View footerLoadMore;
	View headerView;
	View headerCover;
	/**
	 * Layout params of headerCover, reused by handlePullMove to change the cover height without
	 * allocating new params.
	 */
	ViewGroup.LayoutParams coverLayoutParams;
	TextView emptyText;
	ImageView footerIcon;
	TextView footerText;
	private ImageView coverImage;
	private CircularImage headerAvatar;
	private PublishProgressIndicator publishProgress;
	private ImageView publishIcon;
	private int publishingProgress;
	private String publishingNoteId;
	/**
	 * Start of a pull; handlePullMove subtracts it from each historical Y to measure how far the
	 * finger has moved.
	 */
	int pullStartY;
	private ClockThread clockThread;

	Runnable refreshRunnable;
	
	HandGuideView handGuide;
	
	String groupNum;
	Jgroup group;
	View bottomBar;
	private AudioPlayer audioPlayer;
	private TitleActionBar titleBar;
	
	public ListView listView;	
	public EmotionPanel emotionPanel;
	CombinStoreManager combinStore;
	
	private NewMessageReceiver newMessageReceiver;
	private MessageUpdateReceiver updateReceiver;
	private MessageRemovedReceiver removedReceiver;
	private MessageExistsReceiver existsReceiver;
	/**
	 * Boxed flag, set to false in onCreate; when true, insertPendingMessage tries once to add the
	 * item for pendingCombinId.
	 */
	Boolean pendingInsert;
	String pendingCombinId;
	TextView headerCountText;
	MessageListAdapter messageAdapter;
	MessageItemBinder messageBinder;
	TimeScrollIndicator scrollIndicator;
	ProgressBar footerProgress;
	
	ProgressBar topProgress;
	ImageView topIcon;
	
	Object stateLock = new Object();
	/**
	 * True while a pull-down stretch is running, so the stretch continues even after the header
	 * top moves above the list padding; cleared by stopPulling or when the stretch falls to zero.
	 */
	boolean pulling = false;
	/**
	 * Screen width in pixels; the cover is this wide and, at rest, half as tall.
	 */
	int screenWidth = 0;
	
	public Object listLock = new Object();
	
	List retainedItems = new ArrayList();
	/**
	 * Set in onCreate only when the group lets the current account post; showHandGuide requires
	 * it.
	 */
	boolean canPostNewMsg = false;
	private Handler handler = new Handler();
	
	/**
	 * Cleared by disableScroll, set back to true by reloadTimeline and by a request 17 result.
	 */
	boolean scrollEnabled = true;
	List pendingItems = new ArrayList();
	
	/**
	 * Raw Y of each move of the current drag; the last two give its direction on release.
	 */
	List touchYHistory = new ArrayList();
	
	int bottomMargin = -1;
	
	/**
	 * Leaves only the footer icon visible, undoing the progress state that loadMoreMessages shows.
	 */
	static void showFooterIcon(GroupTimelineActivity activity) {
		activity.footerText.setVisibility(View.GONE);
		activity.footerProgress.setVisibility(View.GONE);
		activity.footerIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Swaps the top progress bar back to the pull icon.
	 */
	static void hideTopProgress(GroupTimelineActivity activity) {
		activity.topIcon.setVisibility(View.VISIBLE);
		activity.topProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Runs the local-store loader only for an empty list, so an already filled timeline is not
	 * reloaded over.
	 */
	static void loadCachedMessagesIfEmpty(GroupTimelineActivity activity) {
		// only load from the local store when nothing is listed yet
		if(activity.messageAdapter.items.size() <= 0){
			TaskRunner.run(new SinceParamsLoader(activity), new TimelineLoadCallback(activity));
		}
	}
	
	/**
	 * Shows the timeline hand guide once, only when guides are enabled, this guide has not been
	 * shown yet and the account may post.
	 */
	static void showHandGuide(GroupTimelineActivity activity) {
		if(DictionaryDao.isGuideEnabled() && !DictionaryDao.isTimelineGuideShown() && activity.canPostNewMsg){
			if(activity.handGuide == null){
				activity.handGuide = (HandGuideView)activity.findViewById(R.id.hand_guide);
			}
			if(activity.bottomBar.getVisibility() != View.VISIBLE){
				activity.bottomBar.setVisibility(View.VISIBLE);
			}
			// The bar may have just been made visible, so a layout is forced before its location
			// and size are measured.
			activity.bottomBar.forceLayout();
			// point the guide at the publish button of the bottom bar
			int[] location = DisplayUtil.getViewLocation(activity.bottomBar, activity);
			// Guide area is {x, y, width, height}: x and y come from the bar's screen location,
			// width and height from the group_timeline_view inside it.
			int[] guideArea = {location[0], location[1], activity.bottomBar.findViewById(R.id.group_timeline_view).getWidth(),
					activity.bottomBar.findViewById(R.id.group_timeline_view).getHeight()};
			activity.handGuide.show("com.brinotro.dictionary.hand.guide.group.timeline.activity", guideArea, new PublishResetClickListener(activity));
			activity.handGuide.start();
		}
	}
	
	/**
	 * Replays every batched historical sample for every pointer, so fast moves still stretch the
	 * cover smoothly.
	 */
	static void handlePullMove(GroupTimelineActivity activity, MotionEvent event) {
		int historySize = event.getHistorySize();
		int pointerCount = event.getPointerCount();
		for(int historyPos = 0; historyPos < historySize; historyPos++){
			for(int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++){
				// Stretching starts only with the first row visible and the header fully shown, or
				// continues once pulling is set.
				if(activity.listView.getFirstVisiblePosition() == 0
						&& (activity.headerView.getTop() >= activity.listView.getPaddingTop() || activity.pulling)){
					activity.pulling = true;
					// stretch the cover by a third of the pulled distance
					int stretch = ((int)event.getHistoricalY(pointerIndex, historyPos) - activity.pullStartY) / 3;
					if(stretch > 0){
						activity.coverLayoutParams.height = stretch + activity.screenWidth / 2;
						activity.headerCover.setLayoutParams(activity.coverLayoutParams);
						// Pins the header to the top so the list does not scroll while the cover
						// grows.
						activity.listView.setSelectionFromTop(0, 0);
					}else{
						activity.pulling = false;
					}
				}
			}
		}
	}
	
	/**
	 * Expects the message to exist in JmessageDao, since its draft state and creation time are
	 * read right away.
	 */
	static void updateDraftMessage(GroupTimelineActivity activity, String messageId) {
		Jmessage message = JmessageDao.findById(messageId);
		if(message.isDraft()){
			// drop the draft unless it is the one being uploaded
			if(BackgroundService.currentMessageId == null || !BackgroundService.currentMessageId.equals(messageId)){
				activity.removeMessage(MessageUtil.buildCombinIdWithSuffix(message.createdAt.getTimeInMillis(), message.id));
			}
		}else{
			// Non-draft messages are fetched again through MessageDetailTask.
			TaskRunner.run(new MessageDetailTask(activity, messageId), new MessageResultCallback(activity));
		}
	}
	
	/**
	 * The message id is the suffix of the combin id; empty ids, unknown messages and drafts are
	 * skipped.
	 */
	static void reloadMessage(GroupTimelineActivity activity, String combinId, int position) {
		String messageId = MessageUtil.extractIdSuffix(combinId);
		if(messageId != null && messageId.length() != 0){
			Jmessage message = JmessageDao.findById(messageId);
			if(message != null && !message.isDraft()){
				// The task is handed to addThread after starting, and its own callback receives
				// the result.
				JoinGroupTask task = new JoinGroupTask(activity, combinId, position, (byte)0);
				activity.addThread(TaskRunner.run(task, task.callback));
			}
		}
	}
	
	static void deleteMessage(GroupTimelineActivity activity, String combinId) {
		activity.removeMessage(combinId);
	}
	
	/**
	 * Only accounts allowed to edit the group's settings can open the photo grid; request 25 makes
	 * onActivityResult reload the group.
	 */
	static void openCoverPhotoGrid(GroupTimelineActivity activity) {
		if(activity.group.isOkToSetting(AccountDao.getAccountNum())){
			Intent intent = new Intent(activity, PhotoGridActivity.class);
			intent.putExtra("com.brinotro.jjg.parent.Type", 1);
			intent.putExtra("com.brinotro.jjg.parent.String", activity.group.num);
			activity.launchForResultWithTitleOrPic(intent, 25, activity.subtitle, activity.pictureId);
		}
	}
	
	/**
	 * The message is read before deleting it, because its groupNum and createdAt are needed
	 * afterwards to build the combin id.
	 */
	static void deleteDraftMessage(GroupTimelineActivity activity, String messageId) {
		Jmessage message = JmessageDao.findById(messageId);
		JmessageDao.deleteById(messageId);
		// Removes the entry from the combin store of the message's own group, then from the object
		// cache, then from the visible list.
		CombinStoreManager.openStore(message.groupNum)
				.removeCombin(MessageUtil.buildCombinIdWithSuffix(message.createdAt.getTimeInMillis(), message.id));
		ObjectCache.getInstance().remove(Jmessage.class, message.id);
		activity.removeMessage(MessageUtil.buildCombinIdWithSuffix(message.createdAt.getTimeInMillis(), messageId));
	}
	
	static void openGroupProfile(GroupTimelineActivity activity) {
		Intent intent;
		// group admins edit the group, others only view its profile
		if(activity.group.isOkToSetting(AccountDao.getAccountNum())){
			intent = new Intent(activity, GroupEditActivity.class);
		}else{
			intent = new Intent(activity, GroupProfileActivity.class);
		}
		// Passes the group under the same extra key that onCreate reads it from.
		intent.putExtra("com.brinotro.jjg.parent.Object", activity.group);
		activity.startActivity(intent);
	}
	
	static void openPublishProgress(GroupTimelineActivity activity) {
		// Request 18 has no case in onActivityResult, so its result falls to the default branch.
		activity.launchForResultWithTitleOrPic(new Intent(activity, PublishProgressActivity.class), 18, activity.subtitle, activity.pictureId);
		activity.overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}
	
	/**
	 * Ends the pull, so the next move must again find the header fully shown before stretching;
	 * always returns false.
	 */
	static boolean stopPulling(GroupTimelineActivity activity) {
		activity.pulling = false;
		return false;
	}
	
	static void hideBottomBar(GroupTimelineActivity activity) {
		// Slides the bar down by its own height over 200 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new BottomBarHideListener(activity));
		// keep the bar while the hand guide points at it
		if(activity.handGuide == null || !activity.handGuide.isShowing()){
			activity.bottomBar.startAnimation(animation);
			activity.bottomBar.setVisibility(View.GONE);
		}
	}
	
	static void showBottomBar(GroupTimelineActivity activity) {
		// Slides the bar up from one full height below its place over 200 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new BottomBarShowListener(activity));
		activity.bottomBar.startAnimation(animation);
		activity.bottomBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * bottomMargin starts at -1, so nothing is restored until a margin has been recorded.
	 */
	static void restoreFooterMargin(GroupTimelineActivity activity) {
		if(activity.footerLoadMore != null && activity.bottomMargin >= 0){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)activity.footerLoadMore.getLayoutParams();
			layoutParams.bottomMargin = activity.bottomMargin;
			activity.footerLoadMore.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Always returns false after turning scrolling off.
	 */
	static boolean disableScroll(GroupTimelineActivity activity) {
		activity.scrollEnabled = false;
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if(extras != null){
			if(extras.getBoolean("com.brinotro.jjg.parent.notify", false)){
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.group_timeline_activity);
		// With the inherited pending flag set, onCreate stops right after the layout, leaving
		// every field below unset.
		if(pending)
			return;

		pictureId = R.drawable.common_title_icon_group_3;
		
		Intent intent = getIntent();
		// get the Jgroup object
		group = (Jgroup)intent.getExtras().get("com.brinotro.jjg.parent.Object");
		// if it's NULL, finish the activity
		if(group == null){
			finish();
			return;
		}
		// get the group number
		groupNum = group.num;
		
		findViewById(R.id.home_title_middle_zone).setOnTouchListener(new TimelineTouchListener(this));
		bottomBar = findViewById(R.id.group_msg_bottom_bar);
		// add the click listener if it's an OK group
		if(group.isOkToNewMsg(AccountDao.getAccountNum())){
			canPostNewMsg = true;
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.setOnClickListener(new PublishClickListener(this));
		}
		
		// create list view
		listView = (ListView)findViewById(R.id.group_msg_list);
		listView.setVisibility(View.VISIBLE);
		topProgress = (ProgressBar)findViewById(R.id.main_top_prg);
		topIcon = (ImageView)findViewById(R.id.main_top_pull_icon);
		
		// create the header view
		headerView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.group_timeline_header, null);
		
		emptyText = (TextView) findViewById(R.id.home_item_empty_text);
		headerCover = headerView.findViewById(R.id.timeline_view_cover);
		coverLayoutParams = headerCover.getLayoutParams();
		// At rest the cover is screen width by half of it, e.g. 1080 by 540; handlePullMove adds
		// the stretch to this height.
		screenWidth =  getResources().getDisplayMetrics().widthPixels;
		coverLayoutParams.width = screenWidth;
		coverLayoutParams.height = screenWidth/2;
		headerCover.setLayoutParams(coverLayoutParams);
		// set the click listener for the header view
		headerView.setOnClickListener(new EmptyClickListenerA(this));
		
		coverImage = (ImageView)headerView.findViewById(R.id.group_cover);
		coverImage.setOnClickListener(new TimelineActionClickListenerA(this));		
		headerAvatar = (CircularImage)headerView.findViewById(R.id.group_logo);
		
		headerAvatar.setOnClickListener(new TimelineActionClickListenerB(this));
		
		publishSpinner = (ImageView)headerView.findViewById(R.id.group_cover_publish_sppinner);
		publishSpinner.setOnClickListener(new ReloadClickListener(this));
		publishHint = (ImageView)headerView.findViewById(R.id.group_cover_publish_big_icon);
		spinAnimation = AnimationUtils.loadAnimation(this, R.anim.timeline_publish_anim);
		spinAnimation.setAnimationListener(new ClearAnimationListener(this));
		hintAnimation = AnimationUtils.loadAnimation(this, R.anim.timeline_clock_show_anim);
		hintAnimation.setAnimationListener(new ShowHideAnimationListener(this));
		headerCountText = (TextView)headerView.findViewById(R.id.sticky_offset_count);
		
		publishProgress = (PublishProgressIndicator)headerView.findViewById(R.id.group_cover_publish_progress_bar);
		publishIcon = (ImageView)headerView.findViewById(R.id.group_cover_publish_retry_icon);
		publishProgress.setOnClickListener(new TimelineActionClickListenerC(this));
		
		publishProgress.setVisibility(View.GONE);
		publishIcon.setVisibility(View.GONE);
		
		// add header view
		listView.addHeaderView(headerView);
		
		// create footer view
		footerView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.home_timeline_footer, null);
		footerLoadMore = footerView.findViewById(R.id.timeline_footer_load_more);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.main_top_prg);
		footerText = (TextView)footerView.findViewById(R.id.home_item_empty_text);
		footerIcon = (ImageView)footerView.findViewById(R.id.timeline_load_icon);
		footerText.setOnClickListener(new EmptyClickListenerB(this));
		// add footer view
		listView.addFooterView(footerView);
		listView.setFooterDividersEnabled(false);
		emptyText.setOnClickListener(new EmptyClickListenerC(this));
		
		// open the combin store
		combinStore = CombinStoreManager.openStore(groupNum);
		
		// initialize pending message insertion state
		pendingInsert = false;
		
		// add new message receiver
		newMessageReceiver = new NewMessageReceiver(this);
		// Each receiver listens to one draft action; onDestroy unregisters all four.
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentActions.ADDED_DRAFT_MSG);
		registerReceiver(newMessageReceiver, filter);
		// add the update message receiver
		updateReceiver = new MessageUpdateReceiver(this);
		filter = new IntentFilter();
		filter.addAction(IntentActions.REPLACED_DRAFT_MSG);
		registerReceiver(updateReceiver, filter);
		// add the removed receiver
		removedReceiver = new MessageRemovedReceiver(this);
		filter = new IntentFilter();
		filter.addAction(IntentActions.DELETED_DRAFT_MSG);
		registerReceiver(removedReceiver, filter);
		// add the message exists receiver
		existsReceiver = new MessageExistsReceiver(this);
		filter = new IntentFilter();
		filter.addAction(IntentActions.UPDATED_DRAFT_MSG);
		registerReceiver(existsReceiver, filter);
		
		// The adapter is built first because the binder, audio player, scroll indicator and
		// emotion panel all take it.
		this.messageAdapter = new TimelineAdapter(this, this, this);		
		this.messageBinder = new MessageItemBinder(this.messageAdapter);
		this.audioPlayer = new AudioPlayer(this, this.messageAdapter);
		this.scrollIndicator = new TimeScrollIndicator(this, this, this.messageAdapter, listView,
				group, false);
		
		this.listView.setClickable(true);
		this.emotionPanel = new EmotionPanel(this, this.messageAdapter,
				new TimelineActionHandler(this, this.handler), false);
		this.listView.setAdapter(messageAdapter);
		
		titleBar = (TitleActionBar)findViewById(R.id.title_bar);
		titleBar.setOnZoneClickListener(this);
		titleBar.setup(1, null, R.drawable.common_title_icon_group_3, group.getDisplayName(), 0, null, R.drawable.comm_btn_setting);
		listView.setOnTouchListener(new TimelineToolbarTouchListener(this));
		
		refreshHeader();
				
	}
	
	/**
	 * Loads the cover and icon from the current group, with fallback drawables.
	 */
	final void refreshHeader() {
		if(group != null){
			String coverUrl = group.cover;
			ImageLoader.displayImage(DownloadedImageCache.getInstance(), coverUrl, ImageSize.MEDIUM, coverImage, GroupTimelineActivity.this, R.drawable.class_b, false);
			ImageLoader.displayImage(DownloadedImageCache.getInstance(), group.icon, ImageSize.MEDIUM, headerAvatar, GroupTimelineActivity.this, R.drawable.group_default_icon, false);
			// The long-click listener is rebuilt each time so it holds the current icon after the
			// group is reloaded.
			headerAvatar.setOnLongClickListener(new PhotoLongClickListener(group.icon, this));
		}
	}
	
	/**
	 * The hint plays once while the spinner repeats until its animation is cleared.
	 */
	final void startPublishAnimation(){
		publishHint.startAnimation(hintAnimation);
		hintShown = false;

		spinAnimation.setRepeatCount(Animation.INFINITE);
		publishSpinner.startAnimation(spinAnimation);
	}
	
	/**
	 * The first listed item's combin id prefix is the reference for newer messages; with an empty
	 * list it stays 0.
	 */
	final void reloadTimeline(){
		startPublishAnimation();
		scrollEnabled = true;
		long referencePoint = 0;
		List items = this.messageAdapter.items;
		if(items.size() > 0) {
			MessageStoreItem item = (MessageStoreItem) items.get(0);
			referencePoint = MessageUtil.parseIdPrefix(item.combinId);
		}
		TaskRunner.run(new NewerMessagesLoader(this, referencePoint),
				new TimelineRequestCallback(this));
	}
	
	/**
	 * The flag is cleared first, so each pending id gets one attempt whether or not it ends up
	 * inserted.
	 */
	final void insertPendingMessage() {
		if(pendingInsert) {
			pendingInsert = false;
			
			// check whether the message is already listed
			int insertIndex = MessageUtil.indexOfCombinId(pendingCombinId, (ArrayList) messageAdapter.items);
			// An id already in the list is not inserted again.
			if(insertIndex == -1){
				// get the insertion index
				if(messageAdapter.items.size() == 0) {
					insertIndex = 0;
				} else {
					// Combin ids compare as strings; a pending id that sorts at or below the last
					// listed one is not inserted.
					if(messageAdapter.items.size() > 0 && pendingCombinId.compareTo(((MessageStoreItem)messageAdapter.items.get(messageAdapter.items.size()-1)).combinId) > 0)
						insertIndex = MessageUtil.insertionIndexOfCombinId(pendingCombinId, (ArrayList) messageAdapter.items);						
					else{
						// the message don't need to be added
						insertIndex = -1;
					}
						
				}
				// if the message need to be added
				if(insertIndex >= 0){
					// get the message
					String columnSelection = String.format("combin_id='%s'", pendingCombinId.replace("'", "''"));
					List messages = combinStore.queryItems(columnSelection, 1);
					
					
					// if query the message succeed, add it
					if(messages != null && messages.size() == 1){
						final MessageStoreItem message = (MessageStoreItem)messages.get(0);
						final int finalInsetIndex = insertIndex;
						if(message != null){
							// The list change is posted to the UI thread through
							// InsertMessageRunnable.
							this.runOnUiThread(new InsertMessageRunnable(this, finalInsetIndex, message));				
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Starts a new clock thread each time, checks the account's group permission, and schedules a
	 * refresh after 2000 ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshHeader();
		
		clockThread = new ClockThread(this);
		clockThread.start();

		TaskRunner.run(GroupMembershipRequest.fetchPermission(group.num, AccountDao.getAccountNum()), new TimelineRefreshCallback(this));
		
    	this.refreshRunnable = new TimelineUpdateRunnable(this);
    	DelayUtil.postDelayed(2000L, this.refreshRunnable);

		// insert the pending message if necessary
		if(pendingInsert){
			insertPendingMessage();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// A finished thread cannot be restarted, so it is interrupted and dropped here, and
		// onResume makes a new one.
		if (clockThread != null) {
			clockThread.interrupt();
			clockThread = null;
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try{
			// All four receivers are registered together, so checking one is enough; it stays null
			// when onCreate returned early.
			if(newMessageReceiver != null){
				unregisterReceiver(newMessageReceiver);
				unregisterReceiver(updateReceiver);
				unregisterReceiver(removedReceiver);
				unregisterReceiver(existsReceiver);
			}
		}catch(SecurityException ex){
		}
		if (this.audioPlayer != null) {
			this.audioPlayer.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Restores the publishing note id and progress, with progress defaulting to 0.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		publishingNoteId = state.getString(publishingNoteIdKey);
		publishingProgress = state.getInt(publishingProgressKey, 0);
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		state.putString(publishingNoteIdKey, publishingNoteId);
		state.putInt(publishingProgressKey, publishingProgress);
		super.onSaveInstanceState(state);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * With no items there is no oldest message to page from, so nothing is requested.
	 */
	public final void loadMoreMessages(){
		if(messageAdapter.items.size() == 0)
			return;
		
		// show the progress bar
		footerProgress.setVisibility(View.VISIBLE);
		// hide the buttons
		footerText.setVisibility(View.GONE);
		footerIcon.setVisibility(View.GONE);

		// load the older messages
		TaskRunner.run(new OlderMessagesLoader(this), new TimelineLoadMoreCallback(this));
	}
	
	

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	/**
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 23:
			case 25:
				// After editing the group or its cover, the group is read again from JgroupDao.
				if(group != null){
					group = JgroupDao.findByNum(group.num);
				}
				break;
			case 14:
				if(data != null){
					final Bundle extras = data.getExtras();
					if(extras != null){
						final boolean ret = extras.getBoolean("com.brinotro.jjg.parent.flag");
						final String groupNum = extras.getString("com.brinotro.jjg.parent.String");
						final long id = extras.getLong("com.brinotro.jjg.parent.Int");
						final String combinId = MessageUtil.buildCombinIdWithSuffix(id, groupNum);
						// The toast shows on every request 14 result, but the item is removed only
						// when the flag is true.
						Toast.makeText(this, R.string.activity_timeline_delete_hint, Toast.LENGTH_LONG).show();
						
						if(ret){
							this.runOnUiThread(new RemoveMessageRunnable(this, combinId));
						}
					}					
				}
				
				break;
			case 17:
				scrollEnabled = true;
				// Scrolling is re-enabled and the jump to the top waits 400 ms on the main
				// handler.
				JJGApp.mainHandler.postDelayed(new ScrollToTopRunnable(this), 400L);
				break;
			case 20:
				if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
					String imgPath = data.getStringExtra("com.brinotro.jjg.parent.String");
					int imgType = data.getIntExtra("com.brinotro.jjg.parent.Type", -1);
					// Type 10 refetches the profile; types 0 and 1 with a non-empty path upload
					// the image, with progress shown by postTask and the task tracked by
					// addThread.
					if (imgType == 10) {
						TaskRunner.run(ProfileRequest.fetch(), new TimelineAccountCallback(this));
					}else if (imgPath != null && imgPath.length()>0 
							&& (imgType == 1
							|| imgType == 0)) {
						RequestTask task = TaskRunner.run(
								new ImageUploadRequest(imgType, imgPath), 
								new SaveResultCallback(this));
						postTask(R.string.settings_user_info_uploading, task);
						addThread(task);
					}
				}				
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Locks the adapter's item list itself while searching and removing; an unknown combin id
	 * changes nothing.
	 */
	void removeMessage(String combinId){
		final ArrayList items = (ArrayList) this.messageAdapter.items;
		synchronized(items){		
			final int deleteIndex = MessageUtil.indexOfCombinId(combinId, items);				
			if(deleteIndex != -1){
				items.remove(deleteIndex);
				messageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public final void onSelected(String path, String uuid) {
		this.audioPlayer.play(path, uuid);
	}	
	
	@Override
	protected final boolean handlePush(final PushNotification pnotification)	{
		super.handlePush(pnotification);
		if (pnotification.groupNum != null && pnotification.groupNum.length() > 0) {
			if (pnotification.groupNum.equals(groupNum)) {
				reloadTimeline();
			}
		}
		
		return true;
	}


	@Override
	public final void onZoneClick(TitleZone titleZone) {
		switch (titleZone) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			// Opens the members screen with the group number under the student_id extra key.
			Intent intent = new Intent(this,GroupMembersActivity.class);
			intent.putExtra("com.brinotro.jjg.medal_grid.student_id", group.num);
			launchWithTitle(intent, subtitle);
			break;
		case MIDDLE:
			// Jumps to the top and tells the indicator the first visible row is 0 so the header
			// shows.
			if (listView.getVisibility()==android.view.View.VISIBLE) {
				listView.setSelection(0);
				scrollIndicator.forceShowHeader();
				scrollIndicator.onScroll(listView, 0, listView.getChildCount(), listView.getCount());
			}
			break;
		default:
			break;
		}
	}




	
}

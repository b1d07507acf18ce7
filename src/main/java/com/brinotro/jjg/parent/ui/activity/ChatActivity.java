/*
 * Runs the screen for a single conversation. It works out which chat to show from the intent
 * extras (the team conversation, a single user, or an existing chat id), loads and lists its
 * entries through background tasks, and sends text, expressions, voice recordings, photos and
 * videos. One MediaPlayer field serves both playback of voice entries and preview of a fresh
 * recording, and one MediaRecorder captures voice. Each handler-posted runnable (periodic refresh,
 * record ticker, play ticker) has any earlier copy removed before a new one is posted. onCreate
 * builds fields and widgets, onResume re-reads the chat and starts the periodic refresh, onPause
 * stops it, and onDestroy releases both media objects.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.expression.ExpressionListener;
import com.brinotro.jjg.parent.expression.ExpressionPanel;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.VideoFileCache;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.KeyedRequest;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ChatAdapter;
import com.brinotro.jjg.parent.ui.emotion.EmotionTextWatcher;
import com.brinotro.jjg.parent.ui.widget.CustomEntryPanel;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Listens to its own MediaPlayer and MediaRecorder, to the expression panel and to the title bar,
 * so all of those callbacks land on this activity's fields.
 */
public class ChatActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener, ExpressionListener, TitleZoneListener  {

	/**
     * 消息编辑框的最大字符数
     */
    private final int maxInputLength = 500;

    public final int typeAudio = 1;
	public final int typeImage = 2;
	public final int typeVideo = 3;
	
	/**
	 * Supplies the temporary recording file path in startRecording and the local lookup for voice
	 * entries in handleAudioClick.
	 */
	final AudioRecordPaths chatCache = AudioRecordPaths.getInstance();
    
	private final int stateIdle = 1;
    private final int stateRecording = 2;
	/**
	 * Holds 1 (stateIdle) after stopAndReleasePlayer or a too-short recording, and 2 while
	 * playRecord is previewing.
	 */
	int playState=stateIdle;

	MediaRecorder audioRecorder;
    MediaPlayer mediaPlayer;

	/**
	 * Guards isSending, so setSendingVisible and isInputBusy read and write it one at a time.
	 */
	final Object lock = new Object();
	
	/**
	 * Path of the last clicked voice entry; handleAudioClick compares the next click against it to
	 * decide between toggling the current player and starting a new one.
	 */
	String playingPath;

	Runnable playTicker;

	boolean isSending=false;

	boolean isSingleChat=false;
	
    boolean isTeamSource = false;
	
	String otherUserId;
	
	private User otherUser;
	
	String chatId;
	
	/**
	 * 多媒体消息使用
	 */
	Boolean isVoiceMode=false;//是否为语音状态标记
	
	Chat chat;

	RelativeLayout recordPanel;
	
	Runnable recordTicker;

	RelativeLayout recordingLayout;
	RelativeLayout playbackLayout;
	
	/**
	 * Set at the end of onCreate; until then refreshChat starts its load task but skips postTask.
	 */
	boolean isLoaded = false;
	
	private TextView recordDurationText;

	CustomEntryPanel entryPanel;
	EditText inputEditText;
	Button recordButton;
	RelativeLayout inputBar;
	/**
	 * Set from the settings screen result ("forbid") and read by updateChatState.
	 */
	boolean isForbidden = false;
	
	final Handler uiHandler = new Handler();
	
	Button extraButton;
	
	boolean showInputFlag = false; 

	Button voiceToggleButton;
	
	private final int stateVoice=1;
	private final int stateKeyboard=2;

	ExpressionPanel keyboardHelper;
	
	/**
	 * Only one of imagePath or videoPath is set before each sendPendingAttachment call, depending
	 * on isVideoMode.
	 */
	String imagePath;
	
	String videoPath;
	
	boolean showVideoFlag = false;
	
	/**
	 * Must survive activity recreation because the request-20 result reads it to decide between
	 * the video and image paths; see onSaveInstanceState.
	 */
	boolean isVideoMode = false;
	
	final VideoFileCache chatService = VideoFileCache.getInstance();
	
	/**
	 * True for the team conversation, which has no single other user. In that case chat may be
	 * null, and the right title action is disabled.
	 */
	boolean isTeam=false;

	/**
	 * Request code for the chat settings screen; its result may close this screen, mark the chat
	 * forbidden, or switch to another chat id.
	 */
	private static final int REQUEST_FORRESULT_PARENT = 40;

	/**
	 * Only one periodic refresh runs at a time. onResume removes any previous instance before
	 * posting a new one, and onPause removes it.
	 */
	private PeriodicRefreshRunnable progressTicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		subtitle = getResources().getString(R.string.com_msg_info_title);
			
		Bundle extras = getIntent().getExtras();
		
		// Without extras there is nothing to show, so the screen finishes and no views are wired.
		if ( extras == null ) 
		{
			finish();
		}
		else 
		{
			// With the flag set, the string extra is a user id rather than a chat id. For the team
			// case, the chat comes from the first local chat of this account with status "2", and
			// it may not exist.
			isTeamSource = extras.getBoolean("com.brinotro.jjg.parent.flag");
			if(isTeamSource)
			{
				isTeam = extras.getBoolean("com.brinotro.jjg.jia.jjgteam", false);
				otherUserId = extras.getString("com.brinotro.jjg.parent.String");
				isSingleChat=true;
				if(!isTeam)
				{
					otherUser = UserDao.getUser(otherUserId);
					if(otherUser==null)
					{
						finish();
						return;
					}
				}
				else
				{
					// If no such chat exists, chatId stays null. refreshChat still loads because
					// isTeam is true, while loadHistory ends the pull refresh at once.
					chat = EntityDao.findFirstWhere(Chat.class, "account_id=? and status=?", new String[]{String.valueOf(AccountDao.getAccountNum()),"2"});
					if(chat!=null)
					{
						chatId = chat.id;
					}
				}
				
			}
			else
			{
				chatId = extras.getString("com.brinotro.jjg.parent.String");
				// The chat must already exist locally; an unknown id ends the screen before any
				// view is touched.
				chat = ChatDao.findChatById(chatId);

				if ( chat == null ) 
				{
					finish();
					return;
				} 
				
				// For a single chat, the other user is taken from the chat itself, so later code
				// can use otherUser and otherUserId in both branches.
				isSingleChat = (chat.type == Chat.CHAT_SINGLE);
				if(isSingleChat)
				{
					otherUserId = chat.getOtherUserId();
					otherUser=chat.getOther();
				}
				
			}
		
			// Subtitle priority: the teacher label for the team, otherwise the other user's name
			// for a team-source single chat. For a normal chat, a non-empty chat name wins;
			// failing that, the other user's name or the generic multi-chat label.
			if(isTeamSource)
			{
				if(isTeam)
				{
					subtitle = getResources().getString(R.string.com_info_teacher);
				}
				else
				{
					subtitle=otherUser.getDisplayName();
				}
			}
			else
			{
				if(chat.name!=null&&chat.name.length()>0)
				{
					subtitle=chat.name;
				}
				else
				{
					if(chat.type == Chat.CHAT_SINGLE)
					{
						subtitle = chat.getOther().getDisplayName();
					}	
					else
					{
						subtitle = getResources().getString(R.string.user_chat_multi);
					}
				}
			}
			
			titleBar = (TitleActionBar) findViewById(R.id.custom_title);
			titleBar.setOnZoneClickListener(this);
			int backAction = 1;
			int titleAction = 0;
			String title = getResources().getString(R.string.cmsg_title);
			int titleOption = 0;
			String subtitle = this.subtitle;
			String customText = null;
			// -1 removes the settings icon for the team conversation; every other chat shows it.
			int customOption = isTeam ? -1 : R.drawable.info_new_bg;
			titleBar.setup(backAction, title, titleAction, subtitle,
					titleOption, customText, customOption);
			
			listView = (PullToRefreshListView) findViewById(R.id.message_list);
			listView.setLoadMoreEnabled(false);
			listView.setRefreshLabels(getResources()
					.getString(R.string.com_list_up_refresh),
					getResources().getString(R.string.com_list_down_refresh),
					getResources().getString(R.string.com_list_refreshing));
			listView.setOnRefreshListener(new ChatListListener(this));
			listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
			listView.setOnItemClickListener(new ChatItemClickListener(this));
			
			findViewById(R.id.input_root).setOnTouchListener(new InputFocusTouchListener(this));
			
			emptyView = findViewById(R.id.empty);
			
			// The empty hint is hidden only for an existing chat whose status is 1; the team case
			// with no chat, and every other status, show it.
			if(chat!=null && chat.status==1)
			{
				emptyView.setVisibility(View.GONE);
			}
			else
			{
				emptyView.setVisibility(View.VISIBLE);
			}
			voiceToggleButton = (Button) findViewById(R.id.voiceOrWords_toggle_bn);
			inputBar = (RelativeLayout) findViewById(R.id.messgae_input_bar);

			// 多媒体消息
			inputEditText = (EditText) findViewById(R.id.chating_text_message_edittext);
			inputEditText.setOnClickListener(new ChatInputClickListener(this));
			inputEditText.setOnTouchListener(new ChatTouchListener(this));
			inputEditText.setOnFocusChangeListener(new ChatFocusListener(this));
			
			// EmotionTextWatcher wraps the length watcher, so both see every text change in the
			// edit box.
			inputEditText.addTextChangedListener(
					new EmotionTextWatcher(inputEditText,
							new InputLengthWatcher(this)));
			
			
			// 其它消息相关
			Button sendMessage = (Button) findViewById(R.id.chat_input_send);
			recordButton = (Button) findViewById(R.id.recordNocinBtn);
			extraButton = (Button) findViewById(R.id.expand_toggle_bn);
			entryPanel = (CustomEntryPanel) findViewById(R.id.custom_entry_panel);
			entryPanel.setListener(new ChatPanelListener(this));
			RelativeLayout keyboardContainer = (RelativeLayout) findViewById(R.id.chating_expression_choose_layout);
			keyboardHelper = new ExpressionPanel(this, keyboardContainer, 2);
			extraButton.setOnClickListener(new ChatOptionClickListener(this));

			//语音消息支持
			voiceToggleButton.setOnClickListener(new ToggleVisibilityClickListener(this));
			
			sendMessage.setOnClickListener(new SendClickListener(this));
			recordButton.setOnTouchListener(new RecordTouchListener(this));
			
			DeviceUtil.init();
			voiceToggleButton.setVisibility(View.VISIBLE);
			recordPanel = (RelativeLayout) findViewById(R.id.record_panel);
			recordingLayout = (RelativeLayout) findViewById(R.id.is_recording_layout);
			recordDurationText = (TextView) findViewById(R.id.record_duration_text);
			playbackLayout = (RelativeLayout) findViewById(R.id.playback_control_layer);
			
			playbackIcon = (ImageView) findViewById(R.id.playback_control);
			Button doCancel = (Button) findViewById(R.id.discard_record);
			Button doSend = (Button) findViewById(R.id.send_record);
			// 录音状态文字
			playbackStatusText = (TextView) findViewById(R.id.playback_status);
			playbackDurationText = (TextView) findViewById(R.id.playback_duration_text);
			// The record panel starts hidden and consumes touches while shown, so taps do not
			// reach the list underneath.
			recordPanel.setVisibility(View.GONE);
			recordPanel.setOnTouchListener(new ConsumeTouchListener(this));
			playbackIcon.setOnClickListener(new PlayPauseClickListener(this));
			doSend.setOnClickListener(new CloseClickListener(this));
			doCancel.setOnClickListener(new HideClickListener(this));
			
			// The adapter is created last, after every view it might touch has been looked up;
			// isLoaded is then set so refreshChat may post its loading task.
			messageAdapter = new ChatAdapter(this, this);
			listView.setAdapter(messageAdapter);
			isLoaded = true;
		}

	}

	/**
	 * Enter never reaches the default handling. It inserts a newline only while the text stays
	 * within maxInputLength, and it is reported as consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // message size checking.
            this.insertNewlineLimited(inputEditText, maxInputLength);
            
            //return key always be consumed.
            isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		
		return isConsumed;
	}

	// ----------------------------------------------------------------- Record.

	
	TitleActionBar titleBar;

	PullToRefreshListView listView;
	View emptyView;

	// Controls.
	ImageView playbackIcon;

	TextView playbackStatusText;
	TextView playbackDurationText;
	
	ChatAdapter messageAdapter;

	String recordPath;
	/**
	 * Reset to 0 in startRecording and read by stopRecording; 0 or less there means the recording
	 * is discarded as too short.
	 */
	int recordSeconds;
	
	/**
	 * Pads single digits to two places: 7 seconds shows as 07'' and 12 seconds as 12''.
	 */
	final void refreshRecordDuration() {
		if (recordSeconds < 10) {
			recordDurationText.setText("0" + recordSeconds + "''");
		} else {
			recordDurationText.setText(recordSeconds + "''");
		}
	}

	/**
	 * 重置录音按钮状态.
	 */
	final void resetRecordButton () {
		// reset record controls to ready.
		recordButton.setText(R.string.record_ready);
		recordButton.setBackgroundResource(R.drawable.ic_recorder);
		recordPanel.setVisibility(View.GONE);
	}
	
	/**
	 * The chat is re-read on every resume, so a settings result that changed chatId, or a deleted
	 * chat, takes effect here. A vanished chat finishes the screen. The team-source branch
	 * rebuilds only the subtitle.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if (isTeamSource) {
			isSingleChat = true;
	        if(isTeam)
	        {
	        	subtitle = getResources().getString(R.string.com_info_teacher);
	        }
	        else
	        {
	        	subtitle = otherUser.getDisplayName();
	        }
		}
		else
		{
			 chat = ChatDao.findChatById(chatId);
		        if (chat == null) {
		            finish();
		            return;
		        }
		        
		        isSingleChat = (chat.type == Chat.CHAT_SINGLE);
		        if(chat.name!=null&&chat.name.length()>0){
		        	subtitle=chat.name;
		        	
		        }else{
		        	if(chat.type == Chat.CHAT_SINGLE){
		        		subtitle = chat.getOther().getDisplayName();
		        	
		        	}else{
		        		subtitle = getResources().getString(R.string.user_chat_multi);
		        	}
		        }
		}
		
		titleBar.setSubtitle(subtitle);
				
		// If the soft keyboard is attached to the edit box, the expression and entry panels are
		// closed so the two do not stack.
		InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean active = inputMethodMgr.isActive(inputEditText);
		if(active)
		{
			keyboardHelper.hide();
			entryPanel.hide();
		}
		
		// Removing the old runnable before posting avoids two periodic refreshes running after
		// repeated resumes.
		if(progressTicker!=null)
		{
			uiHandler.removeCallbacks(progressTicker);
			progressTicker=null;
		}
		progressTicker = new PeriodicRefreshRunnable(this);
		uiHandler.post(progressTicker);
	}

	/**
	 * Playback is paused rather than released, so handleAudioClick on the same entry can resume
	 * it. The periodic refresh stops while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		if (mediaPlayer!=null&&mediaPlayer.isPlaying() ) {
			pausePlayback();
		}
		if(progressTicker!=null)
		{
			uiHandler.removeCallbacks(progressTicker);
			progressTicker=null;
		}
		super.onPause();
	}
	
	/**
	 * Tells the adapter playback has started (code 1), then restarts the single play ticker. The
	 * previous ticker is removed first because playRecord uses the same field.
	 */
	private void startPlayTicker() {
		messageAdapter.setPlayState(1,0);
		if(playTicker!=null)
		{
			uiHandler.removeCallbacks(playTicker);
			playTicker=null;
		}
		playTicker = new VoicePlaybackTicker(this);
		uiHandler.post(playTicker);
		messageAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Requires mediaPlayer to be non-null; every caller checks that before calling. The adapter
	 * receives code 2 after the pause.
	 */
	private void pausePlayback() {
		if(messageAdapter!=null)
		{
			mediaPlayer.pause();
			messageAdapter.setPlayState(2,0);
			messageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Code 3 tells the adapter that no voice entry is playing any more; called after onCompletion
	 * has released the player.
	 */
	final void resetPlaybackState ()
	{
		if(messageAdapter!=null)
		{
			messageAdapter.setPlayState(3,0);
			messageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both media objects hold native resources, so they are released here even if playback or
	 * recording is still running.
	 */
	@Override
	protected void onDestroy() {
		stopAndReleasePlayer();
		releaseRecorder();
		super.onDestroy();
	}
	
	
	/**
	 * 下拉刷新加载显示消息一列数据
	 */
	final void refreshChat()
	{
		// Loads only when a chat is known or this is the team conversation. The task is registered
		// with addThread before postTask so it can be tracked; the loading message is skipped
		// until onCreate has finished.
		if(isTeam||chatId!=null)
		{
			setShowInputFlag(true);
			RequestTask thread = TaskRunner.run(new ChatLoadTask(
					this), new ChatLoadCallback(this));
			addThread(thread);
			if(!isLoaded)
				return;
			postTask(R.string.loading_msg, thread);
		}
		
	}
	
	/**
	 * Ends both the pull-down refresh and the load-more state, so the list header never stays
	 * spinning after a load, an error or an empty history.
	 */
	final void finishRefresh()
	{
		if(listView!=null)
		{
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * 释放旧的播放器后播放指定的本地音频文件
	 */
	void playAudio(String path) {
		// Any previous player is released first, so only one audio source ever plays.
		// MediaPlayer.create returns null when the file cannot be opened, which shows an error
		// toast instead.
		releasePlayer();
		if (path != null && path.length() > 0) {
			mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
			if (mediaPlayer != null) {
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.start();
				startPlayTicker();
			} else {
				toast.showResource(R.string.chat_text_5, 1);
			}
		}
	}

	/**
	 * 点击语音消息: 同一条消息时切换播放/暂停, 否则下载或播放新的音频
	 */
	public final void handleAudioClick(String path) {
		// playingPath is updated before the local lookup. A second click on an entry that is still
		// downloading therefore counts as the same path and toggles instead of downloading again.
		Boolean isSamePath = false;
		if (playingPath != null && playingPath.equals(path)) {
			isSamePath = true;
		} else {
			playingPath = path;
		}
		// With no local copy, the audio is fetched by its key and ChatFileCallback handles the
		// downloaded file. Otherwise a click on the same entry pauses a playing player, or resumes
		// or recreates a stopped one; a different entry goes through playAudio.
		String localPath = chatCache.findFile(playingPath);
		if (localPath == null) {
			RequestTask thread = TaskRunner.run(new KeyedRequest(path),
					new ChatFileCallback(this));
			addThread(thread);
			postTask(R.string.chat_text_2, thread);
		} else {
			try {
				if (isSamePath) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						pausePlayback();
					} else {
						if (mediaPlayer == null) {
							mediaPlayer = MediaPlayer.create(this, Uri.parse(localPath));
							if (mediaPlayer == null) {
								toast.showResource(R.string.chat_text_5, 1);
								return;
							}
							mediaPlayer.setOnErrorListener(this);
							mediaPlayer.setOnCompletionListener(this);
						}
						mediaPlayer.start();
						startPlayTicker();
					}
				} else {
					playAudio(localPath);
				}
			} catch (IllegalStateException e) {
				// MediaPlayer throws IllegalStateException when start or pause is called in the
				// wrong state; the click is then only logged.
				LogUtil.logError("audioOnClickHandle IllegalStateException");
			}
		}
	}

	/**
	 * 停止录音并显示试听控件
	 */
	final void stopRecording() {
		// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
		// example on a very short press. That path releases the recorder, shows an error and
		// resets the button. A recording of 0 seconds or less is dropped with a toast; anything
		// longer switches the panel to the preview layer.
		if (audioRecorder != null) {
			try {
				audioRecorder.stop();
				releaseRecorder();
				recordButton.setText(R.string.chat_text_9);
				recordButton.setBackgroundResource(R.drawable.chat_bg);
				if (recordSeconds <= 0) {
					playState = 1;
					recordPanel.setVisibility(View.GONE);
					toast.showResource(R.string.chat_text_11, 1);
				} else {
					recordingLayout.setVisibility(View.GONE);
					playbackLayout.setVisibility(View.VISIBLE);
					playbackDurationText.setText(recordSeconds + "''");
					playbackStatusText.setText(R.string.chat_text_7);
					playbackIcon.setImageResource(R.drawable.chat_icon);
				}
			} catch (RuntimeException e) {
				releaseRecorder();
				toast.showResource(R.string.chat_text_8, 1);
				resetRecordButton();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels the record ticker together with the recorder, so the duration stops counting once
	 * recording ends. Nothing happens when no recorder exists.
	 */
	private void releaseRecorder() {
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
			if (recordTicker != null) {
				uiHandler.removeCallbacks(recordTicker);
				recordTicker = null;
			}
		}
	}

	/**
	 * The recorder reports these limits itself (60000 ms or 2097152 bytes, set in startRecording);
	 * recording then stops as if the user had released the button.
	 */
	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		if (recorder != null
				&& (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
						|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
				&& audioRecorder != null) {
			stopRecording();
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				// Pinned to 60 after the stop, matching the 60-second cap, so a later send carries
				// the full duration.
				recordSeconds = 60;
			}
		}
	}

	/**
	 * 执行该方法将会关闭并释放播放器对象
	 */
	final void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Unlike releasePlayer, this also cancels the play ticker and marks playState idle; it is used
	 * when leaving, on completion and before showing the entry menu.
	 */
	final void stopAndReleasePlayer() {
		playState = stateIdle;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			if (playTicker != null) {
				uiHandler.removeCallbacks(playTicker);
				playTicker = null;
			}
		}
	}

	/**
	 * Used for both received entries and the recording preview, so it resets the adapter's play
	 * state and also restores the preview icon and text when those views exist.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		stopAndReleasePlayer();
		resetPlaybackState();
		if (playbackIcon != null && playbackStatusText != null) {
			playbackIcon.setImageResource(R.drawable.chat_icon);
			playbackStatusText.setText(R.string.chat_text_7);
		}
	}

	/**
	 * Returning false marks the error as unhandled; MediaPlayer then calls onCompletion, which
	 * releases the player and resets the UI.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		return false;
	}

	/**
	 * Called after onActivityResult has set imagePath or videoPath; the task and its callback pick
	 * up the pending attachment.
	 */
	private void sendPendingAttachment()
	{
		RequestTask thread = TaskRunner.run(new SendAudioTask(this),
				new SendFileCallback(this));
		addThread(thread);
		postTask(R.string.adding_msg, thread);
	}

	/**
	 * Text sends share the same pattern: start the task, register it with addThread, then show its
	 * progress message.
	 */
	void sendTextMessage() {
		RequestTask thread = TaskRunner.run(new SendTextTask(this), new SendMessageCallback(this));
		addThread(thread);
		postTask(R.string.chat_text, thread);
	}

	/**
	 * Shares the chat_text progress message with sendTextMessage but runs its own task and
	 * callback.
	 */
	void sendRecordMessage() {
		RequestTask thread = TaskRunner.run(new SendLocationTask(this), new SendResultCallback(this));
		addThread(thread);
		postTask(R.string.chat_text, thread);
	}

	/**
	 * 保存图片 (type 2) 或视频 (type 4) 附件到本地
	 */
	void saveAttachment(int type, String key) {
		// Type 2 is an image. The original-size cache entry is needed for the copy. If it is
		// missing, the image is downloaded first and MediaActionCallback in mode 1 finishes the
		// save.
		if (type == 2) {
			String cachedPath = DownloadedImageCache.getInstance().findCachedPath(key, ImageSize.ORIGINAL);
			String savePath = DownloadedImageCache.getInstance().getFileUrl(key);
			if (savePath != null) {
				if (cachedPath != null) {
					try {
						// A file already at the save path is not copied again, yet the toast with
						// the save directory still appears.
						if (!FileUtil.fileExists(savePath)) {
							FileUtil.copyFile(savePath, cachedPath);
							ImageUtil.saveImageToGallery(savePath);
						}
						String saveDirectory = SdCardUtil.getSaveDirectory();
						toast.showMessage(String.format(getString(R.string.chat_text_12), saveDirectory));
					} catch (Exception e) {
						toast.showMessage(getResources().getString(R.string.chat_text_13));
					}
				} else {
					startTask(R.string.chat_text_14,
							TaskRunner.run(new MediaDownloadTask(this, key), new MediaActionCallback(this, 1, key)), true);
				}
			}
		} else if (type == 4) {
			// Type 4 is a video. A cached file is saved directly; otherwise it is downloaded first
			// with a progress message. Both go through MediaActionCallback in mode 2.
			if (chatService.findFile(key) != null) {
				TaskRunner.run(new SaveFileTask(this, key), new MediaActionCallback(this, 2, key));
			} else {
				postTask(R.string.chat_text_15, TaskRunner.run(new CacheFileDownloadTask(this, key), new MediaActionCallback(this, 2, key)));
			}
		}
	}

	/**
	 * Any playback is stopped before the dialog opens.
	 */
	void showEntryOptions(ChatEntry entry) {
		stopAndReleasePlayer();
		SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(this);
		dialog.setTitle(R.string.chat_title);
		// Type 1 gets the general long-click menu and types 2 and 4 get the save menu; any other
		// type shows no dialog at all.
		if (entry.type == 1) {
			dialog.setItems(R.array.cmsg_long_click_menu, new MessageActionDialogListener(this, entry));
		} else {
			if (entry.type != 2 && entry.type != 4) {
				return;
			}
			dialog.setItems(R.array.cmsg_long_click_save_menu, new MessageActionDialogListener(this, entry));
		}
		dialog.show();
	}

	void loadHistory(Calendar calendar) {
		// Without a chat id there is no history to request, so the pull-down header is closed at
		// once instead of waiting for a callback.
		if (chatId == null) {
			finishRefresh();
		} else {
			addThread(TaskRunner.run(ChatRequest.listEntries(chatId, null, calendar, false),
					new ChatHistoryLoadCallback(this)));
		}
	}

	void playVideo(ChatEntry entry) {
		Intent intent = new Intent(this, StreamingMediaPlayActivity.class);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url", entry.content);
		// The preview picture URL is the video URL with "/i" appended, and the player is told not
		// to start playing on open.
		intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url", entry.content + "/i");
		intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately", false);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file", false);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported", false);
		intent.putExtra("com.brinotro.jjg.parent.Type", 0);
		startActivity2(intent, true);
	}

	/**
	 * 根据团队/禁言状态更新标题栏按钮和输入区域
	 */
	void updateChatState(boolean showToast) {
		// Three states: team (settings button hidden and disabled), forbidden (disabled with its
		// own icon, local entries removed), and normal (enabled). The forbidden branch reads
		// chat.ownerId, so it needs a non-null chat.
		if (isTeam) {
			titleBar.setRightActionEnabled(false);
			titleBar.setRightActionIcon(-1);
		} else if (isForbidden) {
			titleBar.setRightActionEnabled(false);
			titleBar.setRightActionIcon(R.drawable.chat_icon_3);
			if (showToast) {
				toast.showResource(R.string.chat_text_3, 1);
			}
			// Deletes this chat's stored entries for its owner, then reloads the adapter so the
			// list empties immediately.
			ChatEntryDao.deleteByChat(chatId, chat.ownerId);
			messageAdapter.loadEntries(chatId, null, null);
			messageAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		} else {
			titleBar.setRightActionEnabled(true);
			titleBar.setRightActionIcon(R.drawable.chat_icon_4);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	void viewPhoto(ChatEntry entry) {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.String", entry.content);
		intent.putExtra("com.brinotro.jjg.parent.Type", 0);
		startActivity2(intent, true);
	}

	/**
	 * isVideoMode is set before launching because the request-20 result reads it to choose the 4
	 * MB size check and videoPath.
	 */
	void pickVideo() {
		isVideoMode = true;
		Intent intent = new Intent(this, ImageChooseActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.Type", 31);
		intent.putExtra("com.brinotro.jjg.parent.flag", false);
		launchForResultWithTitle(intent, 20, subtitle);
	}

	/**
	 * Same picker and request code as pickVideo, but with type 30 and image mode, so the result is
	 * stored in imagePath.
	 */
	void choosePhoto() {
		isVideoMode = false;
		Intent intent = new Intent(this, ImageChooseActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.Type", 30);
		intent.putExtra("com.brinotro.jjg.parent.flag", false);
		launchForResultWithTitle(intent, 20, subtitle);
	}

	/**
	 * Acts only when the expression panel is hidden. The entry panel is closed so only one panel
	 * occupies the input area, and the list is scrolled to the bottom 500 ms later.
	 */
	void showExpressionPanel() {
		if (keyboardHelper.getVisibility() == View.GONE) {
			uiHandler.postDelayed(new ScrollToBottomRunnable(this), 500L);
			if (entryPanel.isShown()) {
				entryPanel.hide();
			}
			keyboardHelper.show();
		}
	}

	/**
	 * The camera uses request code 21, whose result carries its own video flag and must report
	 * type 40.
	 */
	void openCamera() {
		isVideoMode = false;
		Intent intent = new Intent(this, ImageChooseActivity.class);
		intent.putExtra("com.brinotro.jjg.parent.Type", 40);
		intent.putExtra("com.brinotro.jjg.parent.flag", false);
		launchForResultWithTitle(intent, 21, subtitle);
	}

	void toggleEntryPanel() {
		// When neither panel is open, the soft keyboard is hidden and the entry panel is shown.
		// Otherwise both panels close and the keyboard returns through onDismissRequested.
		if (keyboardHelper.getVisibility() != View.VISIBLE && !entryPanel.isShown()) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View decorView = getWindow().getDecorView();
				if (decorView != null) {
					imm.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				uiHandler.postDelayed(new ScrollToLatestRunnable(this), 500L);
				entryPanel.show();
			} catch (NullPointerException e) {
				LogUtil.logException(e);
			}
		} else {
			onDismissRequested(true);
		}
	}

	/**
	 * 在语音输入与文字输入之间切换
	 */
	void toggleVoiceMode() {
		// This method only applies the mode already stored in isVoiceMode; it does not change the
		// flag. Voice mode hides the text bar, both panels and the keyboard, and shows the record
		// button.
		if (isVoiceMode) {
			keyboardHelper.hide();
			entryPanel.hide();
			voiceToggleButton.setBackgroundResource(R.drawable.chat_bg_3);
			inputBar.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setText(R.string.chat_text_9);
			recordButton.setBackgroundResource(R.drawable.chat_bg);
			Context context = inputEditText.getContext();
			assert context != null;
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
			}
		} else {
			inputEditText.requestFocus();
			voiceToggleButton.setBackgroundResource(R.drawable.chat_bg_4);
			inputBar.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Without external storage there is nowhere to write the recording, so only a toast appears.
	 */
	void startRecording() {
		if (!SdCardUtil.isSdCardAvailable()) {
			toast.showResource(R.string.chat_text_4, 1);
		} else {
			File file = new File(AudioRecordPaths.getInstance().getTempFilePath());
			// A stale temporary file that cannot be deleted gets an error toast, but recording
			// still goes ahead on the same path.
			if (file.exists() && !file.delete()) {
				LogUtil.logError("Failed to delete old temporary file");
				toast.showResource(R.string.chat_text_8, 1);
			}
			try {
				recordPath = file.getAbsolutePath();
				if (audioRecorder == null) {
					audioRecorder = new MediaRecorder();
				}
				// MediaRecorder requires this order: source, format, encoder, output file, then
				// prepare and start. A call out of order throws IllegalStateException, which the
				// catch below handles.
				audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				audioRecorder.setOutputFile(file.getAbsolutePath());
				// Caps are 60 seconds and 2097152 bytes (2 × 1024 × 1024); reaching either arrives
				// in onInfo.
				audioRecorder.setMaxDuration(60000);
				audioRecorder.setMaxFileSize(2097152L);
				audioRecorder.setOnInfoListener(this);
				audioRecorder.prepare();
				audioRecorder.start();
				recordButton.setText(R.string.chat_text_10);
				recordButton.setBackgroundResource(R.drawable.chat_bg_2);
				recordPanel.setVisibility(View.VISIBLE);
				playbackLayout.setVisibility(View.GONE);
				recordingLayout.setVisibility(View.VISIBLE);
				recordSeconds = 0;
				refreshRecordDuration();
				if (recordTicker != null) {
					uiHandler.removeCallbacks(recordTicker);
					recordTicker = null;
				}
				recordTicker = new ProgressTickRunnable(this);
				// The first tick is posted one second after start, so the display reads 00'' until
				// a full second has passed.
				uiHandler.postDelayed(recordTicker, 1000L);
			} catch (IllegalStateException | IOException e) {
				releaseRecorder();
				toast.showResource(R.string.chat_text_8, 1);
				resetRecordButton();
			}
		}
	}

	/**
	 * 试听刚录制的音频
	 */
	void playRecord() {
		// Previews the file just recorded at recordPath through the shared player, replacing any
		// voice entry that was playing, with its own duration ticker in the shared playTicker
		// field.
		Uri uri = Uri.parse(recordPath);
		releasePlayer();
		mediaPlayer = MediaPlayer.create(this, uri);
		if (mediaPlayer != null) {
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			// Value 2 marks the preview as playing; stopAndReleasePlayer returns it to idle.
			playState = 2;
			playbackIcon.setImageResource(R.drawable.chat_icon_2);
			playbackStatusText.setText(R.string.chat_text_6);
			if (playTicker != null) {
				uiHandler.removeCallbacks(playTicker);
				playTicker = null;
			}
			playTicker = new VoiceDurationTicker(this);
			uiHandler.post(playTicker);
		} else {
			toast.showResource(R.string.chat_text_5, 1);
		}
	}
	
	/**
	 * Inserts the chosen expression at the cursor. If the result would exceed maxInputLength, the
	 * selection is ignored.
	 */
	@Override
	public final void onExpressionSelected(String expression, int resid)
	{
		Editable ed = inputEditText.getText();
		assert ed != null;
		StringBuilder sb = new StringBuilder(ed.toString());
		final int input_text_length = sb.length();
		
		if (expression != null && expression.length() > 0) 
		{
			// type 5: expression is a hex code point
			if(resid == 5){
				// For resid 5, the text after the first two characters is parsed as a hexadecimal
				// code point and becomes a one-code-point string. That string may be two chars
				// long, and the length check counts both.
				int[] codePoint={Integer.parseInt(expression.substring(2, expression.length()), 16)};
				
				expression=new String(codePoint,0,1);
			}
			// Example: with 498 chars typed, a 2-char expression gives 500 and is inserted; with
			// 499, the total of 501 is rejected with no message.
			if (input_text_length + expression.length() <= maxInputLength) 
			{
				// refresh UI.
				final int cursorPosition = inputEditText.getSelectionEnd();
				sb.insert(cursorPosition, expression);
				
				inputEditText.setText(sb);
				
				// update cursor.
				final int endPosition = cursorPosition + expression.length();
				inputEditText.setSelection(endPosition);
			}
		}
	}
	
    /**
     * Closes both panels, gives the keyboard back to the edit box, and scrolls the list down 500
     * ms later.
     */
    @Override
    public final void onDismissRequested(boolean isHardKeyboard)
    {
        this.keyboardHelper.hide();
        this.entryPanel.hide();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
        {
            imm.showSoftInput(this.inputEditText, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        
        this.uiHandler.postDelayed(new ScrollDownRunnable(this), 500);
    }
    
	
    private void setShowInputFlag(Boolean flag) {
        this.showInputFlag = flag;
    }

    /**
     * True once the screen is going away, which ends the periodic refresh.
     */
    final boolean refreshDoodle() {
        return isFinishing();
    }

    /**
     * True while a message is being sent; the periodic refresh then skips its load.
     */
    final boolean isInputBusy() {
        synchronized (lock) {
            return isSending;
        }
    }

    /**
     * Closes the expression and entry panels so the record panel is not covered.
     */
    final void hideRecordPanel() {
        keyboardHelper.hide();
        entryPanel.hide();
    }

    /**
     * The load indicator is the list's refresh header and the loading flag set by refreshChat.
     */
    final void setLoadingVisible(boolean visible) {
        setShowInputFlag(visible);
        if (!visible) {
            finishRefresh();
        }
    }

    /**
     * A failed load ends the refresh; the error itself is reported through sendRequest.
     */
    final void setErrorVisible(boolean visible) {
        if (visible) {
            finishRefresh();
        }
    }

    /**
     * Written under lock, the same one isInputBusy reads under, so the periodic refresh sees a
     * consistent sending flag.
     */
    final void setSendingVisible(boolean visible) {
        synchronized (lock) {
            isSending = visible;
        }
    }

    /**
     * Clears the loading flag set by refreshChat and setLoadingVisible.
     */
    final void clearPendingState() {
        setShowInputFlag(false);
    }

    /**
     * Shows the empty hint only while no entry is listed. Called under lock after the adapter
     * reloaded its entries.
     */
    final void refreshLocalMessages() {
        if (emptyView != null && messageAdapter != null && messageAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

	@Override
	public final void onZoneClick(TitleZone zone) {
		
		switch(zone)
		{
			case LEFT:
				onBackPressed();
				break;
			case RIGHT:
					Intent intent = new Intent(this, ChatSettingActivity.class);
					
					// Without a chat, for example the team case or a team-source single user,
					// settings receive the other user's id with flag true; otherwise they receive
					// the chat id with flag false.
					if ( chat == null ) 
					{
						intent.putExtra("com.brinotro.jjg.parent.String", otherUserId);
						intent.putExtra("com.brinotro.jjg.parent.flag", true);
					} 
					else 
					{
						intent.putExtra("com.brinotro.jjg.parent.String", chatId);
						intent.putExtra("com.brinotro.jjg.parent.flag", false);
					}
					intent.putExtra("com.brinotro.jjg.jia.jjgteam", isTeam);
					launchForResultWithTitle(intent, REQUEST_FORRESULT_PARENT, subtitle);
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every cancelled or failed result is ignored, including a cancelled picker.
		if (resultCode != RESULT_OK) return;
		switch(requestCode)
		{
		case REQUEST_FORRESULT_PARENT:
			if(data!=null)
			{
				// The reply is "close" to end the screen, "forbid" to mark the chat forbidden, or
				// else a chat id to switch to. onActivityResult runs before onResume, so onResume
				// then reloads the new chat and its subtitle.
				String str = data.getStringExtra("com.brinotro.jjg.parent.String");
				if(str!=null)
				{
					if(str.equals("close"))
					{
						finish();
					}
					else
					{
						if(str.equals("forbid"))
						{
							isForbidden = true;
						}
						else
						{
							// A chat id found locally turns this into a normal chat screen, so
							// later refreshes and pushes use chatId.
							chatId = data.getStringExtra("com.brinotro.jjg.parent.String");
							chat = ChatDao.findChatById(chatId);
							if(chat!=null)
							{
								isTeamSource = false;
							}
						}
					}
				}
			}
			break;
		case 20:
		{
			if(data!=null){
				String path = data.getStringExtra("com.brinotro.jjg.parent.String");
				if(path!=null&&path.length()>0){
					if(isVideoMode) {
						File file = new File(path);
						long imgSize = file.length();
						
						 // Videos over 4194304 bytes (4 × 1024 × 1024) are refused with a toast.
						 // Images are sent without a size check.
						 if(imgSize > 1024 * 1024 * 4) {
							Toast.makeText(this, R.string.att_too_big, Toast.LENGTH_LONG).show();
						 } else {
							videoPath = path;							 
							sendPendingAttachment();
						 }
					} else {
						imagePath=path;
						sendPendingAttachment();
					}
				}
			}
			break;
		}
		case 21:
		{
			if (data != null) {
				String result = data.getStringExtra("com.brinotro.jjg.parent.String");
				// The camera screen reports whether it captured a video, overriding the mode set
				// in openCamera; the result is used only when it is non-empty and its type is 40.
				isVideoMode = data.getBooleanExtra("com.brinotro.jjg.parent.flag", false);
				int type = data.getIntExtra("com.brinotro.jjg.parent.Type", -1);
				if(result!=null&&result.length()>0 && type==40){
					if(isVideoMode) {
						//视频发送
						videoPath = result;
						sendPendingAttachment();
					} else {
						imagePath=result;
						sendPendingAttachment();
					}
				}
				
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Saves isVideoMode so a picker result that arrives after the activity was recreated still
	 * takes the right branch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) return;
		
		outState.putBoolean("com.brinotro.jjg.cmsg_activity.bundles.is_video", isVideoMode);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores the mode saved above; a null bundle leaves the current value unchanged.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;

		isVideoMode = savedInstanceState.getBoolean("com.brinotro.jjg.cmsg_activity.bundles.is_video");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * After the base handling, a push reloads the list only when it names this exact chat and the
	 * screen is not in team-source mode. It always reports the push as handled.
	 */
	@Override
	protected final boolean handlePush(PushNotification push)
	{
		super.handlePush(push);
		
		if (push.chatId != null 
				&& push.chatId.length() > 0 
				&& !this.isTeamSource
				&& this.chatId != null 
				&& push.chatId.equals(this.chatId)) 
		{
			this.refreshChat();
		}
		return true;
	}
}

/*
 * Shows one group message with its comments and lets the user reply with text, emoji or a recorded
 * voice clip, play voice comments, and open the message's picture or video. onCreate reads the
 * message id and flags from the intent, binds any locally stored copy through bindMessageView and
 * then bindComments, and fetches a fresh copy with loadMessage unless the local copy is a draft.
 * bindMessageView builds the list header once, guarded by viewInitialized, while bindComments
 * rebuilds the comment list on every call, putting the message's own content first as a synthetic
 * comment. Recording and playback share one MediaRecorder, one MediaPlayer and timers posted on
 * uiHandler, which stopPlayer, releasePlayer and releaseRecorder tear down; onPause and onDestroy
 * call these so nothing keeps playing or recording after the screen goes away. Background work
 * runs through TaskRunner, with callback objects that are given this activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.CommentDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.expression.ExpressionListener;
import com.brinotro.jjg.parent.expression.ExpressionPanel;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.CommentRequest;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.KeyedRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.CommentAdapter;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;
import com.brinotro.jjg.parent.ui.emotion.EmotionTextWatcher;
import com.brinotro.jjg.parent.ui.widget.ConfirmLongClickListener;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.avatar.AvatarRow;
import com.brinotro.jjg.parent.ui.widget.avatar.ExpandMenu;
import com.brinotro.jjg.parent.ui.widget.avatar.IconTable;
import com.brinotro.jjg.parent.ui.widget.avatar.ItemHolder;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own MediaPlayer completion and error listener and its own MediaRecorder info
 * listener, so every player and recorder created below reports back to the methods near the end of
 * this class.
 */
public class JmessageDetailsActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaRecorder.OnInfoListener, ExpressionListener, StringPairCallback {
	// guards against sending the same comment twice
	static Object sendLock = new Object();
	private ImageView pictureView;
	/**
	 * Key used for the local lookup, server loads, push matching and local deletion; when it is
	 * null, loadMessage does nothing.
	 */
	String messageId;
	public Jgroup group;
	EditText inputEdit;
	/**
	 * Account numbers passed to avatarRow; bindComments may swap this for the message's own visits
	 * list.
	 */
	private List visitors = new ArrayList();
	private ViewGroup visitorContainer;
	/**
	 * The list handed to commentAdapter; bindComments clears the old one and builds a new one each
	 * time.
	 */
	private List commentList;
	private boolean allowInput;
	View pictureContainer;
	View headerView;
	View footerBar;
	private ImageView emotionIcon;
	private View footerView;
	Button switchButton;
	Button recordButton;
	Button sendButton;

	private Button deleteButton;
	private Button playButton;
	private TextView recordTimeView;
	private RelativeLayout inputBar;
	RelativeLayout recordLayout;
	RelativeLayout recordingPanel;
	RelativeLayout voicePanel;

	TextView voiceLengthText;
	TextView voiceStatusText;
	ImageView playIcon;
	Button emojiButton;
	ListView commentListView;
	private View pictureHint;
	private View avatarContainer;
	/**
	 * Character cap shared by the Enter-key newline insertion and the expression insertion in
	 * onExpressionSelected.
	 */
	private final int maxInputLength = 500;
	/**
	 * Used in place of the message's picture width when that width is 0, so the height calculation
	 * in bindMessageView never divides by zero.
	 */
	private final int defaultPicWidth = 240;

	MediaRecorder recorder;
	String recordPath;
	/**
	 * Length of the current recording in whole seconds; updateRecordTime renders it and
	 * stopRecording uses zero to mean nothing worth keeping was recorded.
	 */
	int recordSeconds;
	Runnable recordTimer;

	MediaPlayer player;
	/**
	 * The last URL passed to playVoice; a repeat call with the same URL pauses or resumes instead
	 * of starting over.
	 */
	String currentVoiceUrl;
	Runnable playTimer;

	private boolean showSenderFrom;

	String picUrl;
	String groupNum;

	ExpressionPanel keyboardHelper;
	ItemHolder emotionSelector;
	ExpandMenu emojiPopup;
	Jmessage message = null;
	CommentAdapter commentAdapter;
	private AvatarRow avatarRow;

	/**
	 * Instance flag checked and set under the static sendLock in submitTextComment.
	 */
	boolean isSending = false;

	public HashMap stateMap = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.jmessage_detail_activity);

		// Without extras, messageId and message stay null and the flags stay false, so the input
		// stays disabled and onResume closes the screen.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.messageId = extras.getString("com.brinotro.jjg.parent.String");
			this.allowInput = extras.getBoolean("com.brinotro.jjg.parent.flag");
			this.showSenderFrom = extras
					.getBoolean("com.brinotro.jjg.jia.show_message_from");
			// Local lookup only; a null result means the message must come from the server through
			// loadMessage below.
			message = JmessageDao.findById(messageId);
		}

		inputBar = (RelativeLayout) findViewById(R.id.ll_input_bar);
		RelativeLayout keyboardLayout = (RelativeLayout) findViewById(R.id.rl_keyboard);
		this.keyboardHelper = new ExpressionPanel(this, keyboardLayout, 1);
		emojiButton = (Button) findViewById(R.id.btn_emoji);
		emojiButton.setOnClickListener(new InputToggleClickListener(this));

		// Hidden until bindMessageView knows whether the current account may comment in the group.
		inputBar.setVisibility(View.GONE);

		inputEdit = (EditText) this.findViewById(R.id.ed_word);
		inputEdit.setOnTouchListener(new DismissTouchListener(this));

		inputEdit.addTextChangedListener(new EmotionTextWatcher(inputEdit,
				new CommentInputLengthWatcher(this)));

		inputEdit.setOnClickListener(new InputClickListener(this));

		inputEdit.setOnFocusChangeListener(new DismissFocusListener(this));

		// Without input permission the details input view is hidden and made unfocusable.
		if (!allowInput) {
			View v = findViewById(R.id.jmessage_details_view);
			v.setFocusable(false);
			v.setFocusableInTouchMode(false);
			v.setVisibility(View.GONE);

			inputEdit.setFocusable(true);
			inputEdit.setFocusableInTouchMode(true);
		}

		sendButton = (Button) this.findViewById(R.id.bt_send_contribution);

		sendButton.setOnClickListener(new VoiceActionClickListener(this));

		this.recordLayout = (RelativeLayout) this
				.findViewById(R.id.record_control);
		this.recordingPanel = (RelativeLayout) this
				.findViewById(R.id.rl_recording);
		this.recordTimeView = (TextView) this.findViewById(R.id.record_time);
		this.voicePanel = (RelativeLayout) this
				.findViewById(R.id.rl_play_voice);
		this.playIcon = (ImageView) findViewById(R.id.iv_play);
		this.playButton = (Button) findViewById(R.id.b_play);
		this.deleteButton = (Button) findViewById(R.id.bt_delete);
		this.voiceStatusText = (TextView) findViewById(R.id.tv_play_status);
		this.voiceLengthText = (TextView) findViewById(R.id.tv_voice_len);
		this.recordLayout.setVisibility(View.GONE);

		this.recordLayout.setOnTouchListener(new RecordLayoutTouchListener(
				this));
		this.playIcon.setOnClickListener(new PlayIconClickListener(this));

		this.deleteButton.setOnClickListener(new ClosePanelClickListener(this));
		this.playButton.setOnClickListener(new RecordSendClickListener(this));

		TitleActionBar actionBar = (TitleActionBar) this
				.findViewById(R.id.title_bar);
		// Falls back to the generic details title only when neither a title text nor a title
		// picture was set before this point.
		if (this.title == null && titlePicId == 0) {
			this.title = this.getResources().getString(
					R.string.message_details_text);
		}
		actionBar.setup(3, this.title, this.titlePicId, this.subtitle, null);

		actionBar.setOnZoneClickListener(new BackZoneListener(this));

		this.switchButton = (Button) this.findViewById(R.id.bt_switch_input);
		this.switchButton.setVisibility(View.VISIBLE);
		this.switchButton.setOnClickListener(new ToggleBarClickListener(this));

		recordButton = (Button) this.findViewById(R.id.record_button);
		this.recordButton.setOnTouchListener(new TouchStateListener(this));

		commentListView = (ListView) this.findViewById(R.id.message_comments);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.jmessage_detail_header, null,
				false);
		commentListView.setLongClickable(true);
		commentListView.setOnTouchListener(new InputDismissTouchListener(this));
		// bindMessageView must run before bindComments, because it creates visitorContainer,
		// avatarRow, emotionIcon, emotionSelector and commentAdapter, which bindComments uses
		// without null checks.
		if (message != null) {
			groupNum = message.groupNum;
			group = JgroupDao.findByNum(message.groupNum);
			this.bindMessageView();
			bindComments(message);
			viewInitialized = true;
			// A draft has not been sent, so there is nothing newer on the server to fetch.
			if (!message.isDraft()) {
				loadMessage(false);
			}
		} else {
			viewInitialized = false;
			this.loadMessage(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter is consumed and returns true, so the default key handling never runs; instead a
		// newline is inserted, limited to maxInputLength.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			insertNewlineLimited(inputEdit, maxInputLength);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes the message row by id and, when the message is loaded, its combined entry in the
	 * group's store, keyed by creation time in milliseconds plus id; the same key is broadcast
	 * from onBackPressed.
	 */
	final void deleteLocalMessage() {
		JmessageDao.deleteById(messageId);
		if (message != null) {
			CombinStoreManager.openStore(message.groupNum).removeCombin(
					MessageUtil.buildCombinIdWithSuffix(
							message.createdAt.getTimeInMillis(), message.id));
		}
	}

	/**
	 * Plays the clip just recorded at recordPath; the old player is released first so at most one
	 * MediaPlayer exists.
	 */
	final void playRecordedVoice() {
		Uri uri = Uri.parse(recordPath);
		releasePlayer();
		// MediaPlayer.create returns null when the source cannot be opened, which leads to the
		// failure toast below.
		this.player = MediaPlayer.create(this, uri);
		if (this.player != null) {
			this.player.setOnErrorListener(this);
			this.player.setOnCompletionListener(this);
			this.player.start();
			// Marks the recorded clip as playing; stopRecording sets 1 when a recording ends with
			// zero seconds.
			voiceState = 2;
			this.playIcon.setImageResource(R.drawable.chat_icon_2);
			this.voiceStatusText.setText(R.string.chat_text_6);
			// Any earlier countdown is cancelled before a new one is posted, so two timers never
			// update the panel at once.
			if (playTimer != null) {
				this.uiHandler.removeCallbacks(playTimer);
				playTimer = null;
			}
			playTimer = new VoiceCountdownRunnable(this);
			this.uiHandler.post(playTimer);
		} else {
			toast.showResource(R.string.play_music_failed, 1);
		}
	}

	final void sendVoiceComment() {
		sendComment(1);
	}

	/**
	 * The task object is built only from this activity, so the action is stored on pendingAction
	 * before the task starts.
	 */
	final void runPendingAction(int action) {
		this.pendingAction = action;
		this.addThread(TaskRunner.run(new SendEmotionTask(this),
				new CommentResultCallback(this)));
	}

	final void showCommentOptions(Comment comment) {
		new SafeAlertDialogBuilder(this).setTitle(R.string.chat_title)
				.setItems(R.array.notedetail_choose_way, new CommentMenuClickListener(this, comment))
				.show();
	}

	final void showTextOptions(String text) {
		new SafeAlertDialogBuilder(this).setTitle(R.string.jmessage_details_title)
				.setItems(R.array.copy, new CopyTextClickListener(this, text))
				.show();
	}

	/**
	 * Starts DeleteCommentTask for the given comment with MessageDeleteCallback; addThread keeps
	 * track of the running task.
	 */
	final void submitCommentTask(Comment comment) {
		this.addThread(TaskRunner.run(new DeleteCommentTask(this, comment),
				new MessageDeleteCallback(this)));
	}

	/**
	 * Reads inRecordMode but does not change it. In record mode the text field, send button,
	 * expression panel and soft keyboard are hidden and the hold-to-record button shown; otherwise
	 * the text field returns and takes focus.
	 */
	final void toggleInputMode() {
		if (inRecordMode) {
			this.keyboardHelper.hide();
			this.switchButton.setBackgroundResource(R.drawable.chat_bg_3);
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setText(R.string.press_to_record_text);
			recordButton.setBackgroundResource(R.drawable.btn_record_bg);
			sendButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) inputEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			}
		} else {
			sendButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.requestFocus();
			this.switchButton.setBackgroundResource(R.drawable.chat_bg_4);
			recordButton.setVisibility(View.GONE);
		}
	}

	final void startRecording() {
		// Recording writes to external storage, so nothing starts when the card is unavailable.
		if (!SdCardUtil.isSdCardAvailable()) {
			toast.showResource(R.string.chat_text_4, 1);
		} else {
			File file = new File(AudioRecordPaths.getInstance()
					.getTempFilePath());
			// An old temp file is deleted so the new recording does not reuse leftover data at the
			// same path.
			if (file.exists()) {
				file.delete();
			}
			try {
				recordPath = file.getAbsolutePath();
				if (recorder == null) {
					recorder = new MediaRecorder();
				}
				// MediaRecorder needs source, output format, encoder and output file set in this
				// order before prepare and start, or it throws IllegalStateException, which the
				// catch below handles.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(file.getAbsolutePath());
				// Caps are 60 000 ms and 2 097 152 bytes (2 MiB); reaching either one calls
				// onInfo, which stops the recording.
				recorder.setMaxDuration(60000);
				recorder.setMaxFileSize(2097152L);
				recorder.setOnInfoListener(this);
				recorder.prepare();
				recorder.start();
				recordButton.setText(R.string.chat_text_10);
				recordButton.setBackgroundResource(R.drawable.chat_bg_2);
				this.recordLayout.setVisibility(View.VISIBLE);
				this.voicePanel.setVisibility(View.GONE);
				this.recordingPanel.setVisibility(View.VISIBLE);
				// The counter restarts at zero and shows "00''" at once; the first tick is posted
				// one second later.
				recordSeconds = 0;
				updateRecordTime();
				if (recordTimer != null) {
					this.uiHandler.removeCallbacks(recordTimer);
					recordTimer = null;
				}
				if (recordTimer == null) {
					recordTimer = new TimerTickRunnable(this);
				}
				this.uiHandler.postDelayed(recordTimer, 1000L);
			} catch (IllegalStateException | IOException e) {
				releaseRecorder();
				toast.showResource(R.string.message_voice_record_error_text, 1);
				resetRecordButton();
			}
		}
	}

	/**
	 * The same img value gives the video URL and, with "/i" added, its preview picture; this
	 * matches the picture URL bindMessageView uses for type 4.
	 */
	final void playVideo() {
		Intent intent = new Intent(this, StreamingMediaPlayActivity.class);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.video_url",
				message.img);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.video_pic_url",
				message.img + "/i");
		intent.putExtra("com.brinotro.xdddev.streaming_activity.play_immediately",
				true);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.use_local_file",
				false);
		intent.putExtra("com.brinotro.xdddev.streaming_activity.hls_supported",
				false);
		intent.putExtra("com.brinotro.jjg.parent.Type", 0);
		startActivity2(intent, true);
	}

	// Replaces a draft with its saved copy; false while it is still a draft
	final boolean refreshDraftMessage() {
		if (message.isDraft()) {
			// Looks the message up again by identity; a draft counts as sent only once that copy
			// is no longer a draft.
			Jmessage saved = (Jmessage) EntityDao.findByIdentity(
					Jmessage.class, message.identity);
			if (saved == null || saved.isDraft()) {
				return false;
			}
			message = saved;
		}
		return true;
	}

	final void submitTextComment() {
		String text = inputEdit.getText().toString();
		if (text != null && text.length() > 0 && text.trim().length() > 0) {
			// The check and the set happen together under the class-wide lock, so a second tap
			// during a send returns without sending. CommentResultCallback clears isSending again.
			synchronized (sendLock) {
				if (isSending) {
					return;
				}
				isSending = true;
			}
			((InputMethodManager) inputEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					inputEdit.getWindowToken(), 0);
			sendComment(0);
		} else {
			toast.showResource(R.string.jmessage_details_text, 0);
		}
	}

	/**
	 * Needs group to be non-null, since its num is read directly; afterwards a subtitle refresh is
	 * queued on the UI thread.
	 */
	final void runGroupMessageRequest() {
		new GroupMessageRequest(messageId, group.num).execute((Bundle) null);
		refreshView();
	}

	final void bindMessageView() {
		if (message != null) {
			this.groupNum = message.groupNum;
			// isMine is later passed to AvatarRow when the header is built.
			if (message.senderId.equals(AccountDao.getAccountNum())) {
				isMine = true;
			} else {
				isMine = false;
			}

			// With no group known, commenting is allowed by default; with a group, isOkToComment
			// for the current account decides.
			if (this.group != null) {
				if (!group.isOkToComment(AccountDao.getAccountNum())) {
					inputBar.setVisibility(View.GONE);
				} else {
					inputBar.setVisibility(View.VISIBLE);
				}
			} else {
				inputBar.setVisibility(View.VISIBLE);
			}

			// The subtitle shows the message age in relative form and is refreshed on every bind,
			// even after the header exists.
			String openTime = TimeFormatter.formatTimeAgo(message.createdAt);
			this.subtitle = openTime;
			TitleActionBar actionBar = (TitleActionBar) this
					.findViewById(R.id.title_bar);
			actionBar.setSubtitle(this.subtitle);

			// The header, footer bar, avatar row and adapter are built only on the first bind;
			// later binds update only the subtitle, input bar and long-click listener.
			if (!viewInitialized) {
				headerView.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				this.avatarContainer = (View) headerView
						.findViewById(R.id.user_avatar_container);
				pictureContainer = this.headerView
						.findViewById(R.id.header_title_pic_container);

				this.pictureView = (ImageView) headerView
						.findViewById(R.id.header_title_pic);
				this.pictureHint = (View) pictureContainer
						.findViewById(R.id.pic_loading_hint);
				this.pictureView.setVisibility(View.GONE);
				ImageView thumbIcon = (ImageView) this.headerView
						.findViewById(R.id.attached_thumb_icon);
				thumbIcon.setVisibility(View.GONE);
				pictureContainer
						.getViewTreeObserver()
						.addOnGlobalLayoutListener(new LayoutHeightListener(
								this));
				// Only types 2 and 4 get a header picture and sender avatar; type 2 uses the local
				// pictureUrl while a draft and img after sending, and type 4 uses img plus "/i".
				if (message.type == 2 || message.type == 4) {

					if (message.type == 2) {
						picUrl = (message.isDraft()) ? message.pictureUrl
								: message.img;
					} else if (message.type == 4) {
						picUrl = message.img + "/i";
					}
					if (picUrl != null && picUrl.length() > 0) {
						// Available width is screen width minus the header title width and the
						// picture root's left and right margins.
						int screenWidth = DisplayUtil.getScreenWidth(this);
						RelativeLayout titleContainer = (RelativeLayout) this.headerView
								.findViewById(R.id.header_title);
						screenWidth -= titleContainer.getLayoutParams().width;
						RelativeLayout pictureRoot = (RelativeLayout) this.headerView
								.findViewById(R.id.header_title_pic_root);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pictureRoot
								.getLayoutParams();
						screenWidth -= params.rightMargin;
						screenWidth -= params.leftMargin;

						int picWidth = message.picWidth == 0 ? defaultPicWidth
								: message.picWidth;
						// Keeps the picture's aspect ratio with an 18 px allowance: for a 600 px
						// width, an unknown width (240) and a height of 300, 300 * 582 / 240 + 18
						// = 727 + 18 = 745 px.
						int screenHeight = message.picHeight
								* (screenWidth - 18) / picWidth + 18;

						// The height cap is computed once, as four fifths of the screen height,
						// and kept in the shared ImageUtil field; a 1280 px screen gives 1024.
						if (ImageUtil.getDisplayMetrics == 0) {
							ImageUtil.getDisplayMetrics = DisplayUtil
									.getScreenHeight(this) * 4 / 5;
						}
						// A picture taller than the cap is clipped to it and center-cropped; one
						// within the cap is stretched to exactly the computed box.
						if (screenHeight > ImageUtil.getDisplayMetrics) {
							screenHeight = ImageUtil.getDisplayMetrics;
							pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						} else {
							pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						this.headerView.findViewById(
								R.id.header_title_pic_root)
								.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								screenWidth, screenHeight);
						pictureView.setLayoutParams(layoutParams);
						pictureView.setVisibility(View.VISIBLE);
						pictureHint.setVisibility(View.GONE);

						pictureView
								.setOnClickListener(new OpenMediaClickListener(
										this));
						// For type 2 the long-click gets the displayed picture URL; for type 4 it
						// gets img itself.
						pictureView
								.setOnLongClickListener(new ConfirmLongClickListener(
										this, message.type,
										message.type == 2 ? picUrl
												: message.img, null));
						// The thumb icon appears only on type 4 pictures; its click is handled by
						// ActionClickListener.
						if (message.type == 4) {
							thumbIcon.setVisibility(View.VISIBLE);
						} else {
							thumbIcon.setVisibility(View.GONE);
						}
						thumbIcon
								.setOnClickListener(new ActionClickListener(
										this));
						if (picUrl != null && picUrl.length() > 0) {
							ImageLoader.displayImageDefault(DownloadedImageCache
									.getInstance(), picUrl, ImageSize.MEDIUM,
									this.pictureView, this, false);
						}
					}

					ImageView userImage = (ImageView) headerView
							.findViewById(R.id.user_avatar);
					// The sender's user must exist locally, since its icon is read with no null
					// check.
					final User user = UserDao.getUser(message.senderId);
					final String userIcon = user.icon;
					userImage
							.setOnLongClickListener(new PhotoLongClickListener(
									userIcon, this));
					userImage
							.setOnClickListener(new EmptyStringClickListener(this,
									this, message.senderId));

					ImageLoader.displayUserAvatar(userImage, this, user);

				} else if (this.message.type == 1 || this.message.type == 3) {
					this.avatarContainer.setVisibility(View.GONE);
					pictureContainer.setVisibility(View.GONE);
				} else {
					this.avatarContainer.setVisibility(View.GONE);
					pictureContainer.setVisibility(View.GONE);
				}
				// Touching the footer area is routed to HideKeyboardTouchListener.
				footerView = findViewById(R.id.vg_comment_footer);
				footerView.setOnTouchListener(new HideKeyboardTouchListener(this));
				footerBar = (View) this.headerView
						.findViewById(R.id.vv_footer_bar);
				this.emotionIcon = (ImageView) footerBar
						.findViewById(R.id.iv_expression);

				this.emotionSelector = new ThemeResourceHolder(footerBar);
				TextView voiceHint = (TextView) footerBar
						.findViewById(R.id.tv_voice_comment_hint);
				footerBar.findViewById(R.id.tv_record_message).setVisibility(
						View.GONE);
				voiceHint.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.emotionIcon
						.getLayoutParams();
				// Moves the expression icon 17 dip from the left and centers it vertically in the
				// footer bar.
				params.leftMargin = DisplayUtil.dipToPx(this, 17.0F);
				params.topMargin = 0;
				params.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				this.emotionIcon.setLayoutParams(params);

				footerBar.setOnClickListener(new ShowEmojiPopupListener(this));
				avatarRow = new AvatarRow(this, isMine, messageId);
				visitorContainer = (ViewGroup) headerView
						.findViewById(R.id.users_to_show);
				// The header must be added before setAdapter; older ListView versions throw
				// IllegalStateException when a header is added after an adapter.
				commentListView.addHeaderView(headerView);

				commentAdapter = new CommentAdapter(this);

				commentListView.setAdapter(commentAdapter);

				this.viewInitialized = true;
			}

			// Long-press options on comments are set up only once the message's group is known.
			if (group != null) {
				commentListView
						.setOnItemLongClickListener(new CommentLongClickListener(
								this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback, which also updates the adapter, and releases the recorder together with
		// its tick timer before the activity is destroyed.
		stopPlayer();
		releaseRecorder();
		super.onDestroy();
	}

	void bindComments(Jmessage message) {
		if (message != null) {
			RelativeLayout rootLayout = (RelativeLayout) visitorContainer
					.findViewById(R.id.rl_message_visitors_root);
			// Old avatar views are removed first so repeated binds do not stack duplicates.
			rootLayout.removeAllViews();
			if (visitors != null) {
				visitors.clear();
			}
			// Whichever branch runs, the list given to avatarRow contains the current account
			// number exactly once more than zero times, added only when missing.
			if (message.visits != null) {
				visitors = message.visits;

				if (!visitors.contains(currentAccount.num)) {
					visitors.add(currentAccount.num);
				}
			} else {
				visitors.add(currentAccount.num);
			}
			// Maps each user id to the emotion that user picked; when the current account picked
			// one, the footer icon and emotionSelector show it.
			Map expressions = new HashMap();
			if (message.emotions != null) {
				for (Object object : message.emotions) {
					Jmessage.Emotion emotion = (Jmessage.Emotion) object;
					expressions.put(emotion.userId, emotion.emotion);
				}
				if (expressions.get(currentAccount.num) != null) {
					int iconRes = IconTable.getSelectedIcon((Integer) expressions
							.get(currentAccount.num));
					emotionIcon.setImageResource(iconRes);
					emotionSelector.setIconRes((Integer) expressions
							.get(currentAccount.num));
				}
			}
			avatarRow.showAvatars(this, visitorContainer, visitors,
					expressions, message.visitCount);

			if (this.commentList != null) {
				this.commentList.clear();
			}
			// Local comments are loaded fresh; the first server-provided comment, when there is
			// one, goes in front of them.
			commentList = CommentDao.listCommentsOfMessage(message.id);
			if (message.comments != null && message.comments.size() > 0) {
				commentList.add(0, message.comments.get(0));
			}
			// When the server count exceeds what is held, a Comment with a null userId is inserted
			// at index 1, right after the first comment; with an empty list nothing is inserted.
			if (this.message.commentCount > commentList.size()
					&& commentList.size() > 0) {
				Comment comment = new Comment();
				comment.userId = null;
				commentList.add(1, comment);
			}
			Comment comment = new Comment();
			// A draft replaces everything built above with a new list holding at most one comment
			// made from the draft.
			if (this.message.isDraft()) {
				this.commentList = new ArrayList();

				boolean isMutable = false;
				if ((this.message.text != null && this.message.text.length() > 0)
						|| (this.message.voicePath != null && this.message.voicePath
								.length() > 0)) {
					isMutable = true;
				}
				if (isMutable) {
					List list = commentList;
					Jmessage msgToSend = this.message;
					Comment draftCmt = new Comment();
					// A draft with a voice path and a positive length shows the path as the
					// comment text; otherwise the text is the picture message's caption with
					// mentions for types 2 and 4, or the plain text.
					if (msgToSend.voicePath != null
							&& msgToSend.voicePath.length() > 0
							&& msgToSend.len > 0) {
						draftCmt.text = msgToSend.voicePath;
					} else {
						if (msgToSend.type == 2 || msgToSend.type == 4) {
							draftCmt.text = this.buildMentionText(msgToSend);
						} else {
							draftCmt.text = msgToSend.text;
						}
					}
					draftCmt.createAt = msgToSend.createdAt;
					draftCmt.userId = msgToSend.senderId;
					// Comment type 1 carries a voice source in text and a length in len, with
					// mentions in voiceCmtAttach; type 0 is plain text. A type 3 draft becomes
					// type 1 even when len is 0.
					draftCmt.type = (msgToSend.type == 3 || msgToSend.len > 0) ? 1
							: 0;
					if (draftCmt.type == 1) {
						draftCmt.len = msgToSend.len;
						draftCmt.voiceCmtAttach = this.buildMentionText(msgToSend);
					}
					list.add(draftCmt);
				}
			} else if (this.message.type == 3) {
				comment.createAt = this.message.createdAt;
				comment.text = this.message.voice;
				comment.len = this.message.len;
				comment.type = 1;
				comment.userId = this.message.senderId;
				// The voice comment's attached text is the message text, then " - " only when both
				// text and mentions exist, then the mention string and the formatted at-name.
				StringBuffer commentTextBuilder = new StringBuffer();
				commentTextBuilder
						.append((this.message.text != null && this.message.text
								.length() > 0) ? this.message.text : "");
				if ((this.message.mentionString != null && this.message.mentionString
						.length() > 0)
						|| (this.message.atName != null && this.message.atName
								.length() > 0)) {
					if (this.message.text != null && this.message.text.length() > 0) {
						commentTextBuilder.append(" - ");
					}
					if (this.message.mentionString != null
							&& this.message.mentionString.length() > 0) {
						commentTextBuilder.append(this.message
								.getMentionString());
					}
					if (this.message.atName != null
							&& this.message.atName.length() > 0) {
						commentTextBuilder
								.append(String
										.format(this.getResources()
												.getString(
														R.string.user_name_mentioned),
												this.message.atName));
					}
				}
				comment.voiceCmtAttach = commentTextBuilder.toString();
				if (this.showSenderFrom) {
					comment.isShowFrom = true;
				}
				this.hasNewComment = true;
				commentList.add(0, comment);
			} else if (this.message.type == 1) {
				StringBuffer textBuilder = new StringBuffer();
				textBuilder.append(this.message.text);
				if ((this.message.mentionString != null && this.message.mentionString
						.length() > 0)
						|| (this.message.atName != null && this.message.atName
								.length() > 0)) {
					// Text messages put mentions after a newline and a dash; with no mentions the
					// text stands alone.
					textBuilder.append("\n-");
					if (this.message.mentionString != null
							&& this.message.mentionString.length() > 0) {
						textBuilder.append(this.message.getMentionString());
					}
					if (this.message.atName != null
							&& this.message.atName.length() > 0) {
						textBuilder.append(String.format(this.getResources()
								.getString(R.string.user_name_mentioned),
								this.message.atName));
					}
				}

				comment.createAt = this.message.createdAt;

				comment.text = textBuilder.toString();
				comment.userId = this.message.senderId;
				if (this.showSenderFrom) {
					comment.isShowFrom = true;
				}
				this.hasNewComment = true;
				commentList.add(0, comment);
			} else if (this.message.type == 2 || this.message.type == 4) {
				StringBuffer textBuilder = new StringBuffer();
				// Picture messages prefer their voice clip when it has a positive length, then
				// their text, then a type 99 notice naming the group when showSenderFrom is set,
				// then mentions alone; with none of these, no synthetic comment is added.
				if (this.message.voice != null && this.message.len > 0) {
					comment.createAt = this.message.createdAt;
					comment.text = this.message.voice;
					comment.len = this.message.len;
					comment.type = 1;
					comment.userId = this.message.senderId;
					if (this.message.mentionString != null
							&& this.message.mentionString.length() > 0) {
						textBuilder.append(this.message.getMentionString());
					}
					if (this.message.atName != null
							&& this.message.atName.length() > 0) {
						textBuilder.append(String.format(this.getResources()
								.getString(R.string.user_name_mentioned),
								this.message.atName));
					}
					comment.voiceCmtAttach = textBuilder.toString();
					if (this.showSenderFrom) {
						comment.isShowFrom = true;
					}
					commentList.add(0, comment);
					this.hasNewComment = true;
				} else if (this.message.text != null
						&& this.message.text.length() > 0) {
					comment.createAt = this.message.createdAt;
					comment.type = 0;
					comment.userId = this.message.senderId;
					textBuilder.append(this.message.text);
					if ((this.message.mentionString != null && this.message.mentionString
							.length() > 0)
							|| (this.message.atName != null && this.message.atName
									.length() > 0)) {
						textBuilder.append("\n-");
						if (this.message.mentionString != null
								&& this.message.mentionString.length() > 0) {
							textBuilder.append(this.message.getMentionString());
						}
						if (this.message.atName != null
								&& this.message.atName.length() > 0) {
							textBuilder.append(String.format(this.getResources()
									.getString(R.string.user_name_mentioned),
									this.message.atName));
						}
					}
					comment.text = textBuilder.toString();
					if (this.showSenderFrom) {
						comment.isShowFrom = true;
					}
					this.hasNewComment = true;
					commentList.add(0, comment);
				} else if (this.showSenderFrom && this.group != null) {
					comment.isShowFrom = true;
					comment.createAt = this.message.createdAt;
					comment.userId = this.message.senderId;
					comment.type = 99;
					textBuilder.append(String.format(
							this.getString(R.string.group_user_comment_message),
							this.group.getDisplayName()));
					if (this.message.mentionString != null
							&& this.message.mentionString.length() > 0) {
						textBuilder.append(this.message.getMentionString());
					}
					if (this.message.atName != null
							&& this.message.atName.length() > 0) {
						textBuilder.append(String.format(this.getResources()
								.getString(R.string.user_name_mentioned),
								this.message.atName));
					}
					comment.text = textBuilder.toString();
					commentList.add(0, comment);
					this.hasNewComment = true;
				} else if ((this.message.atName != null && this.message.atName
						.length() > 0)
						|| (this.message.mentionString != null && this.message.mentionString
								.length() > 0)) {
					comment.createAt = this.message.createdAt;
					comment.userId = this.message.senderId;
					comment.type = 0;
					if (this.message.mentionString != null
							&& this.message.mentionString.length() > 0) {
						textBuilder.append(this.message.getMentionString());
					}
					if (this.message.atName != null
							&& this.message.atName.length() > 0) {
						textBuilder.append(String.format(this.getResources()
								.getString(R.string.user_name_mentioned),
								this.message.atName));
					}
					comment.text = textBuilder.toString();
					commentList.add(0, comment);
					this.hasNewComment = true;
				}
			}

			// The adapter receives the rebuilt list and is told to redraw.
			this.commentAdapter.setComments(commentList);
			this.commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the caption shown for drafts: for types 2 and 4 the text plus a newline, then the
	 * mention string, then the at-name through the user_name_mentioned format; any part that is
	 * null or empty is skipped.
	 */
	private String buildMentionText(Jmessage message) {
		StringBuffer mentionBuilder = new StringBuffer();
		if ((message.type == 2 || message.type == 4)
				&& message.text != null && message.text.length() > 0) {
			mentionBuilder.append(message.text + "\n");
		}
		if (message.mentionString != null && message.mentionString.length() > 0) {
			mentionBuilder.append(message.getMentionString());
		}
		if (message.atName != null && message.atName.length() > 0) {
			mentionBuilder.append(String.format(this.getResources().getString(
					R.string.user_name_mentioned), message.atName));
		}
		return mentionBuilder.toString();
	}

	/**
	 * When set, leaving with Back broadcasts an updated-draft notice for this message.
	 */
	boolean shouldRefresh = false;
	int pendingAction = 0;

	private Account currentAccount = AccountDao.getCurrentAccount();

	private Boolean isMine = false;
	/**
	 * Chooses the layout in toggleInputMode: true shows the record button, false shows the text
	 * field.
	 */
	Boolean inRecordMode = false;
	private final int typeAudio = 1;
	private final int typeImage = 2;
	int voiceState = 1;
	AudioRecordPaths fileCache = AudioRecordPaths.getInstance();
	/**
	 * False until the header and adapter exist; onResume and onCreate use it to avoid touching
	 * them before then.
	 */
	private boolean viewInitialized;

	@Override
	public void onResume() {
		super.onResume();
		// A message that could not be found, with no id to load it by, closes the screen. The
		// toast uses the application context because the activity is finishing. A message still
		// loading is bound by MessageLoadResultCallback.
		if (message == null || !viewInitialized) {
			if (messageId == null) {
				Toast.makeText(
						JJGApp.appContext,
						R.string.error_notice_message_not_exist, Toast.LENGTH_SHORT)
						.show();
				this.finish();
			}
		} else {

			// The expression panel is hidden when the soft keyboard is active for the input, so
			// both are not shown at once.
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm2.isActive(inputEdit)) {
				this.keyboardHelper.hide();
			}

			// Reloads the header picture with the same URL rules as bindMessageView, so a draft
			// picture switches to the sent copy once the message is no longer a draft.
			if (message.type == 2 || message.type == 4) {
				if (message.type == 2) {
					picUrl = (message.isDraft()) ? message.pictureUrl
							: message.img;
				} else if (message.type == 4) {
					picUrl = message.img + "/i";
				}
				if (picUrl != null && picUrl.length() > 0) {
					ImageLoader.displayImageDefault(DownloadedImageCache
							.getInstance(), picUrl, ImageSize.MEDIUM,
							this.pictureView, this, false);
				}

			}
			commentAdapter.notifyDataSetChanged();
			refreshView();
		}

	}

	@Override
	public void onPause() {
		// Playback is stopped whenever the screen is paused, which also cancels the progress
		// timer.
		this.stopPlayer();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the emoji popup, then the expression panel, and only then leaves the
		// screen.
		if (emojiPopup != null && emojiPopup.isOpened()) {
			emojiPopup.close();
		} else if (keyboardHelper.getVisibility() == View.VISIBLE) {
			keyboardHelper.hide();
		} else {
			// The broadcast carries the same combined id that deleteLocalMessage removes, built
			// from creation time in milliseconds and message id.
			if (this.shouldRefresh && this.message != null) {
				String combin = MessageUtil.buildCombinIdWithSuffix(
						this.message.createdAt.getTimeInMillis(), this.message.id);
				Intent intent = new Intent(
						IntentActions.UPDATED_DRAFT_MSG);
				intent.putExtra(IntentActions.UPDATED_MSG_COMBIN_ID,
						combin);

				JJGApp.appContext.sendBroadcast(intent);
			}
			super.onBackPressed();
		}
	}

	final void refreshView() {
		// The subtitle update is wrapped in runOnUiThread so background callers can use it safely
		// on the UI.
		runOnUiThread(new SubtitleUpdater(this));
	}

	/**
	 * With silent set, as from handlePush, the task runs without the loading notice; with no
	 * messageId nothing is fetched.
	 */
	private void loadMessage(boolean silent) {
		if (messageId != null) {
			RequestTask fetchMessageTask = TaskRunner.run(
					new LoadMessageTask(this),
					new MessageLoadResultCallback(this));
			this.addThread(fetchMessageTask);
			if (!silent) {
				postTask(R.string.loading_message_text, fetchMessageTask);
			}
		}
	}

	/**
	 * Callers pass 0 for a text comment and 1 for a voice comment; the task is tracked and shown
	 * with a sending notice.
	 */
	final void sendComment(int type) {
		RequestTask task = TaskRunner.run(
				new SendCommentTask(this, type),
				new CommentResultCallback(this));
		this.addThread(task);
		postTask(R.string.send_comment_doing, task);
	}

	@Override
	public final void onExpressionSelected(String dialText, int expType) {
		StringBuffer newText = new StringBuffer(this.inputEdit.getText()
				.toString());
		int originalLen = newText.length();
		if (dialText != null && dialText.length() > 0) {
			// Type 5 items carry a hex code point after their first two characters; it is parsed
			// base 16 and turned into a single character, which may take two UTF-16 chars.
			if (expType == 5) {
				int[] codePoints = { Integer.parseInt(dialText.substring(2,
						dialText.length()), 16) };
				dialText = new String(codePoints, 0, 1);
			}
			// The insertion is dropped, not trimmed, when it would take the text past 500 chars,
			// for example 499 existing chars plus a two-char symbol.
			if ((originalLen + dialText.length()) <= maxInputLength) {
				// Inserts at the cursor end and moves the cursor to just after the inserted text.
				int selectionStart = this.inputEdit.getSelectionEnd();
				newText.insert(selectionStart, dialText);
				this.inputEdit.setText(newText);
				this.inputEdit.setSelection(selectionStart + dialText.length());
			}

		}

	}

	@Override
	public final void onDismissRequested(boolean showKeyboard) {
		this.keyboardHelper.hide();

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this.inputEdit, InputMethodManager.SHOW_IMPLICIT);
		}
		uiHandler.postDelayed(new CommentScrollRunnable2(this), 500);
	}

	Handler uiHandler = new Handler();

	/**
	 * The reverse of onDismissRequested: hides the soft keyboard through the decor view's token,
	 * then shows the expression panel.
	 */
	public final void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			View v = this.getWindow().getDecorView();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			this.keyboardHelper.show();

			// The comment list scrolls to its last row 300 ms after the expression panel is shown.
			uiHandler.postDelayed(new CommentScrollRunnable(this), 300);
		} catch (NullPointerException e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Drops the player without stopping the progress timer or telling the adapter; stopPlayer does
	 * both.
	 */
	final void releasePlayer() {
		if (this.player != null) {
			this.player.reset();
			this.player.release();
			this.player = null;
		}
	}

	/**
	 * Pads single-digit seconds: 7 shows as "07''" and 12 as "12''".
	 */
	final void updateRecordTime() {
		if (recordSeconds < 10) {
			this.recordTimeView.setText("0" + recordSeconds + "''");
		} else {
			this.recordTimeView.setText(recordSeconds + "''");
		}
	}

	/**
	 * Returns the record button and panel to idle after a failure; it does not release the
	 * recorder itself.
	 */
	final void resetRecordButton() {
		recordButton.setText(R.string.press_to_record_text);
		recordButton.setBackgroundResource(R.drawable.btn_record_bg);
		recordLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when no player exists. Otherwise the player is stopped and released, the
	 * progress timer cancelled, and the adapter given code 3 for voiceTag; playback start uses
	 * code 1 and pause uses code 2.
	 */
	final void stopPlayer() {
		if (this.player != null) {
			if (this.player.isPlaying()) {
				this.player.stop();
			}
			this.player.release();
			this.player = null;
			if (playTimer != null) {
				this.uiHandler.removeCallbacks(playTimer);
				playTimer = null;
			}
			commentAdapter.onResult(3, 0, voiceTag);
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Releases without calling stop, so callers that want a finished file call stop first, as
	 * stopRecording does.
	 */
	private void releaseRecorder() {
		if (this.recorder != null) {
			this.recorder.release();
			this.recorder = null;
			if (recordTimer != null) {
				this.uiHandler.removeCallbacks(recordTimer);
				recordTimer = null;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();
		if (this.playIcon != null && this.voiceStatusText != null) {
			this.playIcon.setImageResource(R.drawable.play_voice_brown_icon);
			this.voiceStatusText.setText(R.string.click_to_play_text);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Only the duration and file-size limits set in startRecording stop the recording here;
		// other info codes are ignored.
		if (mr != null
				&& ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED))
				&& this.recorder != null) {
			this.stopRecording();
			// Once the duration limit is reached, the stored length is set to the full 60 seconds
			// after stopping.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				this.recordSeconds = 60;
			}
		}
	}

	/**
	 * A recording with zero seconds is discarded and the panel hidden; any longer one switches to
	 * the playback panel showing its length.
	 */
	final void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
				releaseRecorder();
				recordButton.setText(R.string.press_to_record_text);
				recordButton.setBackgroundResource(R.drawable.btn_record_bg);
				if (recordSeconds <= 0) {
					voiceState = 1;
					this.recordLayout.setVisibility(View.GONE);
				} else {
					this.recordingPanel.setVisibility(View.GONE);
					this.voicePanel.setVisibility(View.VISIBLE);
					this.voiceLengthText.setText(this.recordSeconds + "''");
					this.voiceStatusText
							.setText(R.string.click_to_play_text);
					this.playIcon
							.setImageResource(R.drawable.play_voice_brown_icon);
				}
			} catch (RuntimeException e) {
				toast.showResource(R.string.message_voice_record_error_text, 1);
				releaseRecorder();
				resetRecordButton();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Identifies which list item is playing, for the adapter's onResult updates.
	 */
	String voiceTag;

	/**
	 * The same URL pauses a playing player, resumes a paused one, or creates a player when none
	 * exists; a new URL replaces the player through playUrl.
	 */
	public final void playVoice(String url, String tag) {
		voiceTag = tag;
		Boolean isSameUrl = false;
		if (currentVoiceUrl != null && currentVoiceUrl.equals(url)) {
			isSameUrl = true;
		} else {
			currentVoiceUrl = url;
		}
		String absUrl;
		// Paths without an http prefix are used as they are; http URLs are looked up in the audio
		// file cache.
		if (!url.startsWith("http")) {
			absUrl = url;
		} else {
			absUrl = fileCache.findFile(url);
		}
		// When the file is not cached, a download is started with a notice and nothing plays on
		// this call.
		if (absUrl == null) {
			RequestTask task = TaskRunner.run(new KeyedRequest(url),
					new CommentSendResultCallback(this));
			this.addThread(task);
			this.postTask(R.string.music_doing, task);
		} else {
			try {
				if (isSameUrl) {
					if (this.player != null && this.player.isPlaying()) {
						if ((this.player != null) && this.player.isPlaying()) {
							this.player.pause();

							commentAdapter.onResult(2, 0, voiceTag);
							commentAdapter.notifyDataSetChanged();
						}
					} else {
						if (this.player == null) {
							this.player = MediaPlayer.create(this, Uri
									.parse(absUrl));
							if (this.player == null) {
								toast.showResource(
										R.string.play_music_failed, 1);
								return;
							}
							this.player.setOnErrorListener(this);
							this.player.setOnCompletionListener(this);
						}
						this.player.start();
						startPlayProgress();
					}
				} else {
					if (absUrl != null) {
						playUrl(absUrl);
					}
				}

			} catch (IllegalStateException e) {
				LogUtil.logWarning("IllegalStateException");
			}
		}
	}

	/**
	 * Releases the previous player before creating one for the new source, so only one clip plays
	 * at a time.
	 */
	void playUrl(String absUrl) {
		releasePlayer();
		this.player = MediaPlayer.create(this, Uri.parse(absUrl));
		if (this.player != null) {
			this.player.setOnErrorListener(this);
			this.player.setOnCompletionListener(this);
			this.player.start();
			startPlayProgress();
		} else {
			toast.showResource(R.string.play_music_failed,
					1);
		}
	}

	/**
	 * Tells the adapter playback started, then restarts the progress runnable at once, cancelling
	 * any earlier one.
	 */
	private void startPlayProgress() {
		commentAdapter.onResult(1, 0, voiceTag);
		if (this.playTimer != null) {
			this.uiHandler.removeCallbacks(playTimer);
			this.playTimer = null;
		}
		if (this.playTimer == null) {
			this.playTimer = new PlaybackProgressRunnable(this);
		}
		this.uiHandler.post(this.playTimer);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onSelected(String arg0, String arg1) {
	}

	@Override
	protected final boolean handlePush(PushNotification pushMessage) {
		super.handlePush(pushMessage);
		if (pushMessage.msgId != null && pushMessage.msgId.length() > 0
				&& pushMessage.msgId.equals(messageId)) {
			this.loadMessage(true);
		}
		return true;
	}

	/**
	 * Set by loadMoreComments and readable through isLoadingMore.
	 */
	boolean isLoadingMore = false;
	boolean hasNewComment = false;

	public final void loadMoreComments() {
		isLoadingMore = true;
		// The item after the position reported by indexOfUnsent supplies the timestamp used as the
		// paging cursor.
		int pos = commentAdapter.indexOfUnsent();
		Comment comment = (Comment) commentAdapter.getItem(pos + 1);
		long timestamp = 0;
		if (comment != null) {
			timestamp = comment.createAt.getTimeInMillis();
		}

		// When no item exists there, the timestamp stays 0 and no request is made, though
		// isLoadingMore is already set.
		if (timestamp != 0) {
			CommentRequest request = new CommentRequest(messageId, timestamp);
			TaskRunner.run(request,
					new LoadMoreCommentsCallback(this, timestamp, request));
		}
	}

	public final boolean isLoadingMore() {
		return isLoadingMore;
	}

}

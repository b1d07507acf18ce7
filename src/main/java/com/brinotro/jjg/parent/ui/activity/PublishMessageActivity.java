/*
 * Runs the screen where a parent writes a post for a group as text or a recorded voice clip, with
 * an optional photo or video, a location and up to four mentioned users shown. The inputState
 * field decides which input is active; recordPath and recordTime describe the finished clip, and
 * imageUrl and isVideo describe the attachment. isPublishable reads these fields to enable the
 * title bar's right action. That action starts a PublishMessageTask, and the publishing flag
 * blocks a second start. Package-level static helpers take the activity as an argument and act on
 * its package-visible fields, and MediaRecorder, MediaPlayer, Timer and Handler objects are
 * created and released across recording, playback and the lifecycle callbacks.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.PointsOfInterest;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.expression.ExpressionListener;
import com.brinotro.jjg.parent.expression.ExpressionPanel;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionTextWatcher;
import com.brinotro.jjg.parent.ui.widget.IntCallback;
import com.brinotro.jjg.parent.ui.widget.LinearLayoutResizeListener;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.ScaleMode;
import com.brinotro.jjg.parent.util.SdCardUtil;
import com.brinotro.jjg.parent.util.TextCollator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class PublishMessageActivity extends BaseActivity implements
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener, ExpressionListener,
    IntCallback, TitleZoneListener {
    
    /**
     * Clickable overlay over the location label; it opens a place picker through
     * PlaceOpenClickListener.
     */
    private View dismissOverlay;
    /**
     * Root view built in code and passed this activity; onValueChanged re-measures it with its
     * stored measure specs after resizing the input panel.
     */
    private KeyboardAwareLayout rootLayout;

    /**
     * Resets the double-submit guard set in onZoneClick so the title bar's right action can start
     * a new publish task; returns false, the value it just stored.
     */
    static boolean clearPublishing(PublishMessageActivity activity) {
        activity.publishing = false;
        return false;
    }

    /**
     * 状态栏高度
     */
    static int getStatusBarHeight(PublishMessageActivity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Releases the native recorder and nulls the field, so startRecording builds a new
     * MediaRecorder next time; it does nothing when no recorder exists, so calling it twice is
     * harmless.
     */
    static void releaseRecorder(PublishMessageActivity activity) {
        if (activity.recorder != null) {
            activity.recorder.release();
            activity.recorder = null;
        }
    }

    /**
     * 保存草稿并发送广播
     */
    static void saveDraft(int kind, String text, String attachmentPath, String voicePath, int voiceTime,
            String locationName, float latitude, float longitude, List mentions,
            Calendar userTime, String groupNum) {
        Jmessage message = new Jmessage(kind, text, attachmentPath, voicePath, voiceTime, locationName,
                latitude, longitude, mentions, userTime, true);
        message.groupNum = groupNum;
        // Row for the group's combined store, keyed by the message id and a combinId built from
        // the user's time in milliseconds plus the id.
        Map map = new HashMap<>();
        map.put("id", message.id);
        // The same combinId is used in the store row and in the broadcast, so a receiver can match
        // the broadcast to the stored entry.
        String combinId = MessageUtil.buildCombinIdWithSuffix(message.userTime.getTimeInMillis(), message.id);
        map.put("combinId", combinId);
        try {
            JJGApp.database.beginTransaction();
            JmessageDao.save(message);
            CombinStoreManager.openStore(message.groupNum).insertDraft(map);
            JJGApp.database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.logException("Save note draft failure", e);
            throw new ErrorCodeException(120001, e);
        } finally {
            JJGApp.database.endTransaction();
        }
        // The ADDED_DRAFT_MSG broadcast is sent only after a committed save, because a failure
        // throws before this point.
        Intent intent = new Intent(IntentActions.ADDED_DRAFT_MSG);
        intent.putExtra("id", message.id);
        intent.putExtra("combinId", combinId);
        JJGApp.appContext.sendBroadcast(intent);
    }

    /**
     * Thin wrapper that gives package classes access to the private setInputState.
     */
    static void switchInputState(PublishMessageActivity activity, int inputType, boolean forceSwitch) {
        activity.setInputState(inputType, forceSwitch);
    }

    /**
     * Shows the tool panel when hidePanels is false and the expression panel is not showing, and
     * also the recording panel in record mode; otherwise it hides both panels and, only when
     * hidePanels is true, the expression panel.
     */
    static void refreshInputPanels(PublishMessageActivity activity, boolean hidePanels) {
        if (!hidePanels && activity.keyboardHelper.getVisibility() != View.VISIBLE) {
            activity.toolPanel.setVisibility(View.VISIBLE);
            if (activity.inputState == INPUT_STATE_RECORD) {
                activity.recordingPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (hidePanels) {
                activity.keyboardHelper.hide();
            }
            activity.toolPanel.setVisibility(View.GONE);
            activity.recordingPanel.setVisibility(View.GONE);
        }
        // Called with the current state, so for text mode setInputState only stops playback,
        // because its text branch needs a change of state; in record mode with hidePanels false it
        // runs switchToRecordMode again and reapplies the record layout.
        activity.setInputState(activity.inputState, hidePanels);
    }

    /**
     * 播放录音
     */
    static void playRecording(PublishMessageActivity activity) {
        // recordPath is an absolute file path; Uri.parse turns it into a Uri that
        // MediaPlayer.create can open.
        Uri uri = Uri.parse(activity.recordPath);
        // Releases any earlier player first, so only one MediaPlayer exists at a time.
        activity.stopPlayback();
        // MediaPlayer.create returns null when the file cannot be prepared; that case shows a
        // toast and puts back the play icon instead of starting playback.
        activity.player = MediaPlayer.create(activity, uri);
        if (activity.player != null) {
            activity.player.setOnErrorListener(activity);
            activity.player.setOnCompletionListener(activity);
            // startPlayback switches to the pause icon and posts the progress runnable only after
            // playback has started.
            activity.player.start();
            activity.startPlayback();
        } else {
            activity.toast.showResource(R.string.chat_text_5, Toast.LENGTH_LONG);
            activity.playButton.setImageResource(R.drawable.voice_panel_play_button);
        }
    }

    /**
     * 开始录音
     */
    static void startRecording(PublishMessageActivity activity) {
        // Recording needs external storage; without it only a toast is shown and no state changes.
        if (!SdCardUtil.isSdCardAvailable()) {
            activity.toast.showResource(R.string.chat_text_4, Toast.LENGTH_LONG);
        } else {
            // A stale temp file is deleted so the new clip does not mix with an old recording at
            // the same path.
            File file = new File(AudioRecordPaths.getInstance().getTempFilePath());
            if (file.exists()) {
                file.delete();
            }
            try {
                // recordPath is set before prepare; if prepare or start then fails,
                // cancelRecording sets it back to null.
                activity.recordPath = file.getAbsolutePath();
                if (activity.recorder == null) {
                    activity.recorder = new MediaRecorder();
                }
                // MediaRecorder needs the source, format, encoder and output file set in this
                // order before prepare.
                activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                activity.recorder.setOutputFile(file.getAbsolutePath());
                // Limits are 60000 ms (60 s) and 2097152 bytes (2 MiB); reaching either fires
                // onInfo on this activity, which stops the recording.
                activity.recorder.setMaxDuration(60000);
                activity.recorder.setMaxFileSize(2097152L);
                activity.recorder.setOnInfoListener(activity);
                activity.recorder.prepare();
                activity.recorder.start();
                activity.recordTime = 0;
                // The timer task first runs one second after start and then once per second;
                // recordTime starts from 0 here.
                activity.recordTimer = new Timer();
                activity.recordTimer.scheduleAtFixedRate(new RecordTimerTask(activity), 1000L, 1000L);
                activity.recordingPanel.setVisibility(View.VISIBLE);
                activity.toolPanel.setVisibility(View.VISIBLE);
                activity.recordButton.setText(R.string.chat_text_10);
                activity.recordButton.setBackgroundResource(R.drawable.chat_bg_2);
                activity.recording = true;
                // The pulse animation on the recording icon marks an active recording; recording
                // is set true just before it.
                activity.recordingIcon.startAnimation(activity.pulseAnimation);
            } catch (IllegalStateException | IOException e) {
                // On failure the recorder is released and cancelRecording clears the path, the
                // time and the timer, so isPublishable does not accept a half-made clip.
                releaseRecorder(activity);
                activity.toast.showResource(R.string.chat_text_8, Toast.LENGTH_LONG);
                activity.cancelRecording();
            }
        }
    }

    /**
     * 选择图片
     */
    static void pickImage(PublishMessageActivity activity) {
        // Opens the image chooser with type 20 and request code 20; onActivityResult case 20 reads
        // the chosen path and type from the result.
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.Type", 20);
        intent.putExtra("com.brinotro.jjg.parent.flag", false);
        intent.putExtra("com.brinotro.jjg.imagechoose.cameraflag", 22);
        activity.launchForResultWithTitleOrPic(intent, 20, activity.subtitle, activity.pictureId);
    }

    /**
     * Clears the recorded clip's path and returns null, the value just stored.
     */
    static String clearRecordPath(PublishMessageActivity activity) {
        activity.recordPath = null;
        return null;
    }

    /**
     * Resets the clip duration to 0 seconds and returns 0; isPublishable then rejects record mode
     * until a new clip has a positive time.
     */
    static int clearRecordTime(PublishMessageActivity activity) {
        activity.recordTime = 0;
        return 0;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content view is set before the pending check, so the window has a layout even when the
        // rest of setup is skipped.
        rootLayout = new KeyboardAwareLayout(this, this);
        setContentView(rootLayout);

        // When pending is true onCreate returns here, and none of the view fields below are
        // assigned.
        if (pending) {
            return;
        }
        
        // Launch extras may carry the group number, an attachment path with its video flag and a
        // starting location; locationPoi is reset to null first so a missing extra leaves no
        // location.
        Bundle extras = this.getIntent().getExtras();
        locationPoi = null;
        if (extras != null) {
            groupNum = extras.getString("grp_num");
            imageUrl = extras.getString("com.brinotro.jjg.parent.String");
            isVideo = extras.getBoolean("com.brinotro.jjg.parent.flag");
            locationPoi = (PointsOfInterest) extras
                    .get("com.brinotro.jjg.parent.Object");
        }

        profile = ProfileDao.getCurrentProfile();
        subtitle = getResources().getString(R.string.weibo_join_group);
        titleBar = (TitleActionBar) this.findViewById(R.id.title_panel);
        titleBar.setOnZoneClickListener(this);
        // Title bar is set up with the join-group subtitle and a publish label on the right
        // action; updatePublishButton later enables or disables that action.
        titleBar.setup(1, title, titlePicId, subtitle,
                getString(R.string.publish_publish));

        RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.f_publish_message_root_layout);
        // Expression panel attached to the outer layout; its visibility decides how back presses,
        // panel refreshes and resizes behave.
        keyboardHelper = new ExpressionPanel(this, outerLayout, 0);
        toolPanel = (RelativeLayout) findViewById(R.id.publish_function);
        switchModeButton = (ImageView) findViewById(R.id.publish_message_input_method_switch_button);
        switchModeButton.setOnClickListener(new EmotionPanelClickListener(this));
        switchModeButton.setOnTouchListener(new CloseEmotionTouchListener(this));

        // Resize events from this layout arrive in onValueChanged, which changes the input panel
        // height.
        final LinearLayoutResizeListener inputlayout = (LinearLayoutResizeListener) findViewById(R.id.publish_message_inputmethod_switch_label);
        inputlayout.setListener(this);

        inputText = (EditText) findViewById(R.id.publish_message_edit);
        inputText.setHint(R.string.publish_input_hint);
        inputText.setOnClickListener(new ShowEmotionClickListener(this));
		// The emotion text watcher wraps a TextLimitWatcher created with this activity.
		inputText.addTextChangedListener(new EmotionTextWatcher(inputText,
				new TextLimitWatcher(this)));
        
        recordPanel = (RelativeLayout) findViewById(R.id.record_panel);
        recordPanel.setOnClickListener(new PublishVoicePlayClickListener(this));
        playButton = (ImageView) findViewById(R.id.voice_play_button);
        durationText = (TextView) findViewById(R.id.voice_play_duration);
        
        attachmentImage = (ImageView) findViewById(R.id.publish_attachment_imgview);
        attachmentImage.setOnClickListener(new PreviewPhotoClickListener(this));
        
        recordingPanel = (RelativeLayout) findViewById(R.id.publish_recording_panel);
        recordingIcon = (ImageView) findViewById(R.id.publish_recording_icon);
        recordingPanel.setVisibility(View.GONE);
        // Pulse animation played on the recording icon while recording; PanelAnimationListener
        // gets its animation events.
        pulseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.talking_pulse);
        pulseAnimation.setAnimationListener(new PanelAnimationListener(this));
        
        mentionText = (TextView) findViewById(R.id.publish_message_to_mention);
        overlayView = (View) findViewById(R.id.publish_message_long_overlay); 
        overlayView.setOnClickListener(new MentionOpenClickListener(this));

        locationText = (TextView) findViewById(R.id.publish_message_location);
        dismissOverlay = (View) findViewById(R.id.publish_message_location_overlay);
        dismissOverlay.setOnClickListener(new PlaceOpenClickListener(this));
        
        inputModeButton = (ImageView) this.findViewById(R.id.publish_message_input_voice_button);
        inputModeButton.setOnClickListener(new PanelToggleClickListener(this));
        
        recordButton = (Button) this.findViewById(R.id.publish_message_record_button);
        recordButton.setOnTouchListener(new VoiceTouchListener(this));
        
        firstToolButton = (ImageView) this.findViewById(R.id.publish_message_record_at_button);
        firstToolButton.setOnClickListener(new RecordActionClickListener(this));
        
        secondToolButton = (ImageView) this.findViewById(R.id.publish_message_record_pic_button);
        secondToolButton.setOnClickListener(new PickPhotoClickListener(this));

        thirdToolButton = (ImageView) this.findViewById(R.id.publish_message_record_place_button);
        thirdToolButton.setOnClickListener(new PickVideoClickListener(this));
        // Third tool button is created with a listener but hidden from the start.
        thirdToolButton.setVisibility(View.GONE);

        // Touches on the root layout go to InputTouchListener.
        findViewById(R.id.publish_message_root_layout).setOnTouchListener(new InputTouchListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is drawn again on every resume from the profile loaded in onCreate.
        ImageLoader.displayUserAvatar(
                (ImageView) findViewById(R.id.publish_profile_image), this, profile);

        // onRestoreInstanceState runs before onResume, so these checks redraw the attachment,
        // location, mentions and record mode from restored fields as well as from launch extras.
        if (imageUrl != null) {
            showAttachment(imageUrl, attachmentImage, isVideo);
        }
        if (locationPoi != null) {
            showLocation(locationPoi);
        }
        if (mentionList != null) {
            showMentions(mentionList);
        }
        if (inputState == INPUT_STATE_RECORD) {
            switchToRecordMode();
        }
        // Publish enablement is computed again after the restored state has been drawn.
        updatePublishButton();
    }

    @Override
    protected void onPause() {
        // Playback is stopped when the screen leaves the foreground, so audio does not keep
        // playing in the background.
        stopPlayback();
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        stopPlayback();
        // Cancels the record timer and frees the recorder so neither outlives the activity.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        releaseRecorder(this);
        super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Enter is consumed here and handed to insertNewlineLimited with 5000, the same character
		// limit that onExpressionSelected applies.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			insertNewlineLimited(inputText, 5000);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

    /**
     * Selected place, set from extras, from a restored state or through showLocation.
     */
    private PointsOfInterest locationPoi;
    private Profile profile;
    /**
     * Group number from the grp_num extra; it is package-visible for code that publishes or saves
     * into that group.
     */
    String groupNum;
    private ImageView switchModeButton;
    private ImageView attachmentImage;

    /**
     * Location name and coordinates copied from the chosen place by showLocation; the coordinates
     * stay 0 and the name null until a place is chosen.
     */
    String locationName = null;
    float latitude = 0f;
    float longitude = 0f;

    /**
     * Tool panel below the input; its visibility changes with the input state and the expression
     * panel.
     */
    RelativeLayout toolPanel;
    EditText inputText;
    private TextView mentionText;
    private TextView locationText;
    private ImageView inputModeButton;
    private ImageView firstToolButton;
    private ImageView secondToolButton;
    private ImageView thirdToolButton;
    
    private View overlayView;

    TitleActionBar titleBar;
    
 
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves every field that onResume redraws; the text itself is not in this list.
		if (outState != null) {
			outState.putSerializable("com.brinotro.jjg.publish_activity.bundles.location_poi", locationPoi);
			outState.putBoolean("com.brinotro.jjg.publish_activity.bundles.is_video", isVideo);
			outState.putInt("com.brinotro.jjg.publish_activity.bundles.input_state", inputState);
			outState.putString("com.brinotro.jjg.publish_activity.bundles.record_path", recordPath);
			outState.putInt("com.brinotro.jjg.publish_activity.bundles.record_time", recordTime);
			outState.putString("com.brinotro.jjg.publish_activity.bundles.image_url", imageUrl);
			// Mention ids are saved as a string list under a key that onRestoreInstanceState reads
			// back.
			outState.putStringArrayList("com.brinotro.jjg.publish_activity.bundles.mention", mentionList);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the same keys written by onSaveInstanceState; keys that are missing fall
			// back to null, false or 0.
			locationPoi = (PointsOfInterest) savedInstanceState.getSerializable("com.brinotro.jjg.publish_activity.bundles.location_poi");
			isVideo = savedInstanceState.getBoolean("com.brinotro.jjg.publish_activity.bundles.is_video");
			inputState = savedInstanceState.getInt("com.brinotro.jjg.publish_activity.bundles.input_state");
			imageUrl = savedInstanceState.getString("com.brinotro.jjg.publish_activity.bundles.image_url");
			recordPath = savedInstanceState.getString("com.brinotro.jjg.publish_activity.bundles.record_path");
			recordTime = savedInstanceState.getInt("com.brinotro.jjg.publish_activity.bundles.record_time");
			mentionList = savedInstanceState.getStringArrayList("com.brinotro.jjg.publish_activity.bundles.mention");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

    /**
     * An empty or null path hides the attachment area; otherwise a thumbnail is decoded and sized
     * to fit a square box of 80 dp for video or 65 dp for images.
     */
    private void showAttachment(String path, ImageView imgView, boolean isVideo) {

        RelativeLayout publishImageLayout = (RelativeLayout) findViewById(R.id.publish_attachment_layout);

        if (path == null || path.length() == 0) {
            imgView.setVisibility(View.GONE);
            publishImageLayout.setVisibility(View.GONE);
            
        } else {
            Bitmap bm = null;
            int sideLength = isVideo ? DisplayUtil.dipToPx(this, 80) : DisplayUtil.dipToPx(this, 65);

            if (isVideo) {
                // Video thumbnails are built only on devices DeviceUtil reports as high end;
                // elsewhere bm stays null and a gray placeholder is shown.
                if (DeviceUtil.isHighEnd()) {
                    bm = FileRanges.createVideoThumbnail(path, false);
                }
            } else {
                // A decode failure does not leave the method: a missing file gets its own toast,
                // other errors get a generic failure toast, and bm stays null so the placeholder
                // branch runs.
                try {
                    bm = ImageUtil.decodeBitmap(path, sideLength, ScaleMode.MIN_SIZE);
                } catch (ErrorCodeException e) {
                    if (e.getCause() instanceof FileNotFoundException) {
                        showToast(R.string.sys_file_not_exists, Toast.LENGTH_SHORT);
                    } else {
                        showToast(R.string.op_fail, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    showToast(R.string.op_fail, Toast.LENGTH_SHORT);
                }
            }
            ViewGroup.LayoutParams params = imgView.getLayoutParams();
            if (bm != null) {
                int height, width;
                // The longer side is scaled to sideLength and the shorter side scaled to match,
                // with a minimum of 30 dp; for example, at 2 px per dp a 800x100 image gives width
                // 130 px and height 100*130/800 = 16 px, which is raised to 60 px.
                if (bm.getHeight() > bm.getWidth()) {
                    height = sideLength;
                    width = bm.getWidth() * height / bm.getHeight();
                    if (width < DisplayUtil.dipToPx(this, 30)) {
                        width = DisplayUtil.dipToPx(this, 30);
                    }
                } else {
                    height = bm.getHeight() * sideLength / bm.getWidth();
                    width = sideLength;
                    if (height < DisplayUtil.dipToPx(this, 30)) {
                        height = DisplayUtil.dipToPx(this, 30);
                    }
                }
                params.height = height;
                params.width = width;
                imgView.setImageBitmap(bm);
            } else {
                // No bitmap: the view becomes a sideLength square filled with the gray color
                // resource.
                params.height = sideLength;
                params.width = sideLength;
                imgView.setLayoutParams(params);
                imgView.setImageResource(R.color.gray);
            }
            imgView.setVisibility(View.VISIBLE);
            publishImageLayout.setVisibility(View.VISIBLE);
            
        }
    }

    /**
     * An attachment alone is enough to publish; without one, text mode needs non-empty normalized
     * text, record mode needs a clip path and a positive duration, and any other state returns
     * false.
     */
    private boolean isPublishable() {
        boolean ret = true;
        if (imageUrl == null || imageUrl.length() == 0) {
            if (inputState == INPUT_STATE_TEXT) {
                // Text is normalized before the emptiness check, so text that normalizes to empty
                // cannot be published.
                String msg = TextCollator.normalize(inputText.getText().toString());
                if (msg == null || msg.length() <= 0) {
                    ret = false;
                }
            } else if (inputState == INPUT_STATE_RECORD) {
                if (recordPath == null || recordPath.length() <= 0
                        || recordTime <= 0) {
                    ret = false;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Syncs the title bar's right action with isPublishable; it runs after results arrive, on
     * resume and when recording stops.
     */
    final void updatePublishButton() {
        if (isPublishable()) {
            titleBar.setRightActionEnabled(true);
        } else {
            titleBar.setRightActionEnabled(false);
        }
    }


    @Override
    public final void onDismissRequested(boolean showIme) {
        // With showIme true the soft keyboard is requested for the focused view, if that view is
        // attached to a window; otherwise the tool panel comes back, plus the recording panel in
        // record mode.
        if (showIme) {
            final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                final View focusedWidget = getCurrentFocus();
                if (focusedWidget != null && focusedWidget.getWindowToken() != null) {
                    manager.showSoftInput(focusedWidget, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } else {
            toolPanel.setVisibility(View.VISIBLE);
            if (inputState == INPUT_STATE_RECORD) {
                recordingPanel.setVisibility(View.VISIBLE);
            }
        }
        // Both branches close the expression panel.
        keyboardHelper.hide();
    }
    
    /**
     * Hides the soft keyboard using the decor view's window token; a NullPointerException here is
     * reported through ErrorReporter instead of crashing.
     */
    public final void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View v = getWindow().getDecorView();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		} catch (NullPointerException npe) {
			ErrorReporter.report(npe);
		}
	}

	@Override
	public final void onExpressionSelected(String text, int emotionType) {
		if (text != null && text.length() > 0) {
			StringBuffer newText = new StringBuffer(inputText.getText().toString());

			// For type 5 the characters after the first two are read as a hex code point and
			// turned into one character; for example, a text ending in 1F600 inserts the code
			// point 0x1F600.
			if (emotionType == 5) {
				int unicodeString = Integer.parseInt(text.substring(2, text.length()), 16);
				int[] data = { unicodeString };
				text = new String(data, 0, 1);
			}

			// The insert happens only if the result stays within 5000 characters; otherwise the
			// choice is ignored with no message.
			if (newText.length() + text.length() <= 5000) {
				// Text is inserted at the cursor end and the cursor moved past it; after setText
				// the selection must be set again or the cursor would jump.
				int start = inputText.getSelectionEnd();
				newText.insert(start, text);
				inputText.setText(newText);
				inputText.setSelection(start + text.length());
			}
		}

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; every OK result ends with updatePublishButton,
        // since attachments and input affect publishability.
        if (resultCode == RESULT_OK) {
            Bundle extras;
            switch (requestCode) {
                // Chooser result from pickImage: only type 20, 30 or 31 with a non-empty path
                // replaces the attachment and its video flag.
                case 20: {
                    if (data != null) {
                        String path = data.getStringExtra("com.brinotro.jjg.parent.String");
                        int type = data.getIntExtra("com.brinotro.jjg.parent.Type", -1);
                        if (path != null && path.length() > 0) {
                            if (type == 20
                                    || type == 30
                                    || type == 31) {
                                this.imageUrl = path;
                                this.isVideo = data.getBooleanExtra("com.brinotro.jjg.parent.flag", false);
                                showAttachment(imageUrl, this.attachmentImage, isVideo);
                            }
                        }
                    }
                    break;
                }
                // When the flag extra is true, the attachment is removed and the view hidden.
                case 16: {
                    if (data.getBooleanExtra("com.brinotro.jjg.parent.flag",
                            false)) {
                        this.imageUrl = null;
                        showAttachment(imageUrl, this.attachmentImage, isVideo);
                    }
                    break;
                }
                // A returned place replaces the shown location through showLocation.
                case 12: {
                    extras = data.getExtras();
                    if (extras != null) {
                        PointsOfInterest poi = (PointsOfInterest) extras.get("com.brinotro.jjg.parent.Object");
                        showLocation(poi);
                    }
                    break;
                }
                // The returned mention id list is stored in mentionList, so it survives rotation
                // through the saved state, and then shown.
                case 32: {
                    extras = data.getExtras();
                    if (extras != null) {
                        mentionList = extras.getStringArrayList("mention");
                        showMentions(mentionList);
                    }
                    break;
                }
                // This request code clears the attachment on any OK result, without reading the
                // data.
                case 10: {
                    this.imageUrl = null;
                    showAttachment(imageUrl, attachmentImage, isVideo);
                    break;
                }
                default:
                    break;
            }
            updatePublishButton();
        }
    }
    
    /**
     * Mentioned user ids as strings; null until a mention result or a restored state sets it.
     */
    ArrayList mentionList;

    /**
     * Shows at most the first four mentions, joined by the delimiter string; each id becomes the
     * stored user's display name, or stays the raw id if UserDao finds no user.
     */
    private void showMentions(List mentions) {
        if (mentions != null) {
            final int length = mentions.size();
            final String sep = getString(R.string.upgrade_delimiter);
            // The label is cleared first, so an empty list leaves it blank rather than showing an
            // older selection.
            mentionText.setText("");
            
            String atText = "";
            for (int i = 0; i < length && i < 4; i++) {
                if (i > 0)
                    atText = atText + sep;
                final User user = UserDao.getUser((String) mentions.get(i));
                if (user != null)
                    atText = atText + user.getDisplayName();
                else
                    atText = atText + (String) mentions.get(i);
            }
            
            if (atText.length() > 0) {
                mentionText.setText(atText);
            }
        }
    }

    /**
     * A null place is ignored; otherwise its coordinates and name go into the package fields and
     * the label shows the location prefix, a space and the name.
     */
    private void showLocation(PointsOfInterest location) {
        if (location != null) {
            locationPoi = location;
            latitude = locationPoi.latitude;
            longitude = locationPoi.longitude;
            locationName = locationPoi.name;
            locationText.setText(getResources().getString(R.string.publish_label_location) + " " + locationName);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open expression panel through onDismissRequested(false) and only
        // leaves the screen when the panel is already hidden.
        if (keyboardHelper.getVisibility() == View.VISIBLE) {
            onDismissRequested(false);
        } else {
            super.onBackPressed();
        }
    }
    

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            onBackPressed();
            return;
        // publishing is set before the task starts and stays true until clearPublishing resets it,
        // so repeated taps cannot start a second upload.
        case RIGHT:
            if (isPublishable() && !publishing) {
                publishing = true;
                RequestTask task = TaskRunner.run(
                        new PublishMessageTask(this), uploadCallback);
                // The task is registered with addThread and shown through postTask with the
                // publishing message, using the upload callback field.
                addThread(task);
                postTask(R.string.publishing_message, task);
            }
            return;
        default:
            return;
        }
    }

    /**
     * Input modes kept in inputState; isPublishable treats any other value as not publishable.
     */
    private static final int INPUT_STATE_TEXT = 0;
    private static final int INPUT_STATE_RECORD = 1;
    
    Button recordButton;
    TextView durationText;
    ImageView playButton;
    ImageView recordingIcon;
    Animation pulseAnimation;
    MediaPlayer player;
    MediaRecorder recorder;
    Timer recordTimer;
    String recordPath;
    private RelativeLayout recordPanel;
    RelativeLayout recordingPanel;

	/**
	 * Expression panel created in onCreate; its visibility is checked by back handling,
	 * refreshInputPanels and onValueChanged.
	 */
	ExpressionPanel keyboardHelper;
    
    
    String imageUrl = null;
    boolean isVideo = false;

	/**
	 * When true, onValueChanged sizes the input panel from the resize value even while the
	 * expression panel is hidden.
	 */
	boolean layoutLocked = false;
	
    /**
     * 切换到录音页面
     */
    private void switchToRecordMode() {
        inputState = INPUT_STATE_RECORD;

        toolPanel.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.VISIBLE);

        recordButton.setVisibility(View.VISIBLE);
        recordButton.setText(R.string.publish_hold_to_talk);
        recordButton.setBackgroundResource(R.drawable.main_widget_background);
        inputModeButton.setImageResource(R.drawable.ic_input_keyboard);

        recordPanel.setVisibility(View.VISIBLE);
        if (recordTime > 0) {
            durationText.setText(String.valueOf(recordTime + "''"));
        } else {
            durationText.setText(String.valueOf("0''"));
        }

        // The soft keyboard and expression panel are hidden and the text field removed, since
        // record mode has no typing.
        hideKeyboard();
        keyboardHelper.hide();

        inputText.setVisibility(View.GONE);
        switchModeButton.setVisibility(View.GONE);
    }

	boolean publishing = false;
 
    /**
     * Starts in text mode; changed by setInputState, switchToRecordMode, stopRecording,
     * cancelRecording and the restored state.
     */
    int inputState = INPUT_STATE_TEXT;

    /**
     * 切换到文字或录音输入
     */
	private void setInputState(int inputType, boolean forceSwitch) {
		// Any playback is stopped before changing mode, so audio does not keep running after the
		// clip panel is hidden.
		stopPlayback();
		// Switching to text happens only when the mode really changes; forceSwitch hides the tool
		// panel, and in every case the recording panel ends up hidden.
		if (inputType == INPUT_STATE_TEXT && inputState != INPUT_STATE_TEXT) {
			inputState = INPUT_STATE_TEXT;
			if (forceSwitch) {
				toolPanel.setVisibility(View.GONE);
				recordingPanel.setVisibility(View.GONE);
			} else {
				toolPanel.setVisibility(View.VISIBLE);
				recordingPanel.setVisibility(View.VISIBLE);
			}
			recordingPanel.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			recordPanel.setVisibility(View.GONE);

			inputText.setVisibility(View.VISIBLE);
			inputText.requestFocus();
			switchModeButton.setVisibility(View.VISIBLE);
			inputModeButton.setImageResource(R.drawable.ic_input_speech);
		} else if (!forceSwitch && inputType == INPUT_STATE_RECORD) {
			switchToRecordMode();
		}
	}
    
    /**
     * Shows the pause icon and replaces any posted progress runnable with a new one on the main
     * thread Handler, so only one updater is queued at a time.
     */
    final void startPlayback() {
        playButton.setImageResource(R.drawable.voice_panel_pause_button);
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
        progressUpdater = new VoicePlayProgressRunnable(this);
        handler.post(progressUpdater);
    }

	Runnable progressUpdater;
	Handler handler = new Handler();

    /**
     * Resets and releases the player and puts back the play icon and the full clip duration; it
     * does nothing when nothing is playing.
     */
    final void stopPlayback() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            playButton.setImageResource(R.drawable.voice_panel_play_button);
            durationText.setText(String.valueOf(recordTime + "''"));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: the player is released and the play icon and full duration are shown
        // again, the same end state as stopPlayback.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            playButton.setImageResource(R.drawable.voice_panel_play_button);
            durationText.setText(String.valueOf(recordTime + "''"));
        }
    }
    
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (mr != null) {
			// Only the duration and file-size limits set in startRecording stop the recording
			// here; other info codes are ignored.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
				if (recorder != null) {
					stopRecording();
					// Hitting the 60000 ms limit sets the duration to exactly 60 seconds.
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						recordTime = 60;
					}
				}
			}
		}
	}

	/**
	 * 停止录音
	 */
	final void stopRecording() {
		// Marks recording as over and shows the record controls again; the clip panel replaces the
		// text field only when the clip lasted at least one second.
		if (recorder != null) {
			try {
				recording = false;
				inputState = INPUT_STATE_RECORD;
				recordingPanel.setVisibility(View.VISIBLE);
				toolPanel.setVisibility(View.VISIBLE);

				recordButton.setText(R.string.publish_hold_to_talk);
				recordButton.setBackgroundResource(R.drawable.main_widget_background);

				if (recordTime > 0) {
					recordPanel.setVisibility(View.VISIBLE);
					inputText.setVisibility(View.GONE);
					durationText.setText(String.valueOf(recordTime + "''"));
				}
				// Publish enablement is checked again because a clip with a positive time makes
				// record mode publishable.
				updatePublishButton();
				// The recorder itself is handled by VoiceStopTask through TaskRunner, with an
				// EmptyResultCallback, instead of here.
				TaskRunner.run(new VoiceStopTask(this), new EmptyResultCallback(this));
			} catch (IllegalStateException ise) {
				toast.showResource(R.string.chat_text_8, Toast.LENGTH_LONG);
				ise.printStackTrace();
			}
		}
	}

    
    /**
     * Drops the current clip by clearing its path and duration and cancelling the timer, while
     * staying in record mode; the recorder is not released here.
     */
    final void cancelRecording() {
        inputState = INPUT_STATE_RECORD;
        recordButton.setText(R.string.publish_hold_to_talk);
        recordButton.setBackgroundResource(R.drawable.main_widget_background);
        recordPath = null;
        recordTime = 0;
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    /**
     * Callback given to TaskRunner for every publish task started from the title bar.
     */
    private ResultCallback uploadCallback = new PublishMessageCallback(this);

    /**
     * True only between a successful start in startRecording and stopRecording.
     */
    boolean recording = false;
    /**
     * Clip length in whole seconds; 0 means no usable clip.
     */
    int recordTime = 0;

	/**
	 * Input panel height captured on the first resize event; 0 means it has not been captured yet.
	 */
	private int originalPanelHeight = 0;

	@Override
	public final void onValueChanged(int changedValue) {
		LinearLayout panel = (LinearLayout) findViewById(R.id.publish_message_input_panel);
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) panel.getLayoutParams();

		if (originalPanelHeight == 0) {
			originalPanelHeight = lps.height;
		}
		if (!layoutLocked && keyboardHelper.getVisibility() != View.VISIBLE) {
			if (originalPanelHeight != 0) {
				lps.height = originalPanelHeight;
				panel.setLayoutParams(lps);
				// Re-measuring with the root layout's stored specs makes the new height take
				// effect at once.
				rootLayout.measure(rootLayout.measuredWidthSpec, rootLayout.measuredHeightSpec);
			}
		} else {
			if (originalPanelHeight != 0) {
				lps.height = changedValue - panel.getTop();
			}
			panel.setLayoutParams(lps);
			rootLayout.measure(rootLayout.measuredWidthSpec, rootLayout.measuredHeightSpec);
		}
	}
    
}

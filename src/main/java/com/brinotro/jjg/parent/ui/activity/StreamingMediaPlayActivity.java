/*
 * Plays one video on a SurfaceView, either from a path passed in directly or from a copy that
 * VideoFileCache finds for the video URL, with a poster image and a play button shown until
 * playback begins. The surface lifecycle drives the player: onResume registers this activity as
 * the surface callback, and surfaceCreated either starts playback or shows the controls.
 * startPlayback builds a MediaPlayer and prepares it asynchronously, after which onPrepared and
 * onVideoSizeChanged size the surface and start it. playerState, prepared and the video size are
 * shared by these callbacks and are reset whenever surfaceDestroyed, onPause, onDestroy or
 * onCompletion release the player. A single tap pauses playback or closes the screen, and a long
 * press on a remote video opens an options dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import com.brinotro.jjg.parent.util.SdCardUtil;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.VideoFileCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.ServerCheckedRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.io.File;

public class StreamingMediaPlayActivity extends BaseActivity
        implements
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnVideoSizeChangedListener,
            GestureDetector.OnGestureListener,
            SurfaceHolder.Callback {
    static final String TAG = StreamingMediaPlayActivity.class.getSimpleName();
    /**
     * Hold the size reported by the player until onVideoSizeChanged replaces them with the fitted
     * size computed for the surface; resetPlaybackState sets both back to zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Null whenever no player exists: startPlayback creates it and releasePlayer releases it and
     * sets it back to null.
     */
    MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    String videoUrl;
    private String videoPicUrl;
    /**
     * Decides in surfaceCreated whether playback starts at once or only the poster and play button
     * are shown.
     */
    private boolean playImmediately;
    /**
     * When true, videoUrl itself is the data source, so the cache lookup, the deletion of a failed
     * cached copy and the long-press dialog are all skipped.
     */
    private boolean useLocalFile;
    private ImageView playButton;
    private ImageView posterView;
    private GestureDetector gestureDetector;

    // -1 error, 0 idle, 1 preparing, 2 playing, 3 paused
    int playerState = 0;
    /**
     * Records whether the last long press is what paused playback; clearLongPressPause resets it.
     */
    boolean pausedByLongPress = false;

    VideoFileCache fileCache = VideoFileCache.getInstance();

    /**
     * Starts only from an active player (playing or paused state) that is not already playing;
     * playerState becomes 2 only if start() does not throw.
     */
    static void startIfReady(StreamingMediaPlayActivity activity) {
        if (activity.isPlayerActive() && !activity.mediaPlayer.isPlaying()) {
            try {
                activity.mediaPlayer.start();
                activity.playerState = 2;
            }
            catch (IllegalStateException ise) {
                LogUtil.logException(TAG, "start error: " + ise.getMessage(), ise);
            }
        }
    }

    /**
     * Narrower than startIfReady: it resumes only from the paused state 3 and needs no other
     * active state.
     */
    static void resumeIfPaused(StreamingMediaPlayActivity activity) {
        if (activity.playerState == 3 && activity.mediaPlayer != null && !activity.mediaPlayer.isPlaying()) {
            try {
                activity.mediaPlayer.start();
                activity.playerState = 2;
            }
            catch (IllegalStateException ise) {
                LogUtil.logException(TAG, "resume error: " + ise.getMessage(), ise);
            }
        }
    }

    /**
     * Always returns false; its only effect is clearing the long-press flag.
     */
    static boolean clearLongPressPause(StreamingMediaPlayActivity activity) {
        activity.pausedByLongPress = false;
        return false;
    }

    /**
     * Runs MediaCopyTask with CopyResultCallback, registers the task with addThread and hands it
     * to postTask together with a string resource.
     */
    static void downloadAgain(StreamingMediaPlayActivity activity) {
        RequestTask task = TaskRunner.run(new MediaCopyTask(activity), new CopyResultCallback(activity));
        activity.addThread(task);
        activity.postTask(R.string.chat_text_15, task);
    }

    /**
     * Same server check as the retry path, but showRetryDialog(false) picks the other message
     * resource.
     */
    static void loadWithoutRetry(StreamingMediaPlayActivity activity) {
        activity.showRetryDialog(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streaming_media_activity);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString("com.brinotro.xdddev.streaming_activity.video_url");
            videoPicUrl = extras.getString("com.brinotro.xdddev.streaming_activity.video_pic_url");
            playImmediately = extras.getBoolean("com.brinotro.xdddev.streaming_activity.play_immediately", false);
            useLocalFile = extras.getBoolean("com.brinotro.xdddev.streaming_activity.use_local_file", false);
            LogUtil.logDebugTrace(videoUrl);
        }
        // A missing or empty URL closes the activity before any view or gesture detector is set
        // up.
        if (videoUrl == null || videoUrl.length() <= 0) {
            finish();
            return;
        }
        gestureDetector = new GestureDetector(this);

        playButton = (ImageView) this.findViewById(R.id.btnVideoControl);
        playButton.setOnClickListener(new PlayButtonClickListener(this));

        posterView = (ImageView) this.findViewById(R.id.imageStreamingMediaPoster);
        // For a local video the poster path comes from DownloadedImageCache keyed by the video URL
        // at MEDIUM size, and only when the SD card is available; a remote video uses the poster
        // URL from the extras at ORIGINAL size.
        if (useLocalFile) {
            if (SdCardUtil.isSdCardAvailable()) {
                videoPicUrl = DownloadedImageCache.getInstance().getCachedPath(videoUrl, ImageSize.MEDIUM);
                ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), videoPicUrl, ImageSize.MEDIUM, posterView, this, false);
            }
        }
        else {
            ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), videoPicUrl, ImageSize.ORIGINAL, posterView, this, false);
        }

        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceStreamingMedia);

        // sourceType only appears in log lines and in the error report sent by onError.
        sourceType = PlayerSource.LOCAL_DATA;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The holder is fetched and the callback registered again on every resume, since
        // surfaceDestroyed sets surfaceHolder to null.
        initSurface();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is dropped on pause, and the play icon is shown so playback can be started
        // again.
        releasePlayer();
        resetPlaybackState();
        showPlayIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
        resetPlaybackState();
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is the surface type older Android versions need for
        // MediaPlayer video output.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector, which calls back into onSingleTapUp and
        // onLongPress below.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Always returns true. DO_RETRY and ILLEGAL_STATE_WHILE_PREPARING release the current player
     * and build a new one through startPlayback; PREPARE_FAILED removes the cached copy of a
     * remote video and shows an error toast.
     */
    private boolean onPlayerError(PrepareState state) {
        boolean handled = true;

        switch (state) {
            case DO_RETRY :
            case ILLEGAL_STATE_WHILE_PREPARING :
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    startPlayback();
                }
                break;

            case PREPARE_FAILED :
                if(!useLocalFile) {
                    // The cached copy is found from the cache directory for the URL plus the
                    // download file name derived from it; any exception, including a null path, is
                    // ignored so the toast still appears.
                    String fileName = MessageUtil.getDownloadFileName(videoUrl);
                    String filePath = fileCache.getFilePath(videoUrl);
                    try {
                        File file = new File(filePath, fileName);
                        if (file.exists()) {
                            if (!file.delete()) {
                                LogUtil.logError("Unable to delete video file: " + file);
                            }
                        }
                    }
                    catch (NullPointerException e) {
                        // ignore
                    }
                    catch (Exception e) {
                        // ignore any exceptions
                    }
                }
                toast.showResource(R.string.chat_text_5, Toast.LENGTH_LONG);
                break;

            default :
                break;
        }
        return handled;
    }

    final void restartPlayback() {
        startPlayback();
    }

    /* @return false once the player has been set up, true otherwise. */
    final boolean startPlayback() {
        LogUtil.logDebugTrace("playVideo mtype :" + sourceType);
        boolean needRetry = true;
        // Clearing prepared and the size first means onVideoSizeChanged won't start the new player
        // before its own onPrepared arrives.
        resetPlaybackState();
        try {
            String videoPath = null;
            if(useLocalFile) {
                videoPath = videoUrl;
            }else {
                // A remote video must already be in the file cache; if it is not, a server-checked
                // request is queued and true is returned without creating a player.
                videoPath = fileCache.findFile(videoUrl);
                if (videoPath == null) {
                    showRetryDialog(true);
                    return needRetry;
                }
            }

            mediaPlayer = new MediaPlayer();
            if (videoPath != null && videoPath.length() > 0) {
                // State 1 is set before prepareAsync so onError can tell a failure during
                // preparation from one during playback.
                playerState = 1;

                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Prepare the player
                mediaPlayer.prepareAsync();
            }
            needRetry = false;
        }
        catch (IllegalStateException ise) {
            // The failed player is swapped for a fresh one, which onPlayerError then releases
            // before calling startPlayback again.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            onPlayerError(PrepareState.ILLEGAL_STATE_WHILE_PREPARING);
        }
        catch (Exception e) {
            // Other exceptions, such as an IOException from setDataSource, are logged and treated
            // as a failed preparation.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            LogUtil.logWarning("mtype :" + sourceType);
            LogUtil.logException("error: " + e.getMessage(), e);
            onPlayerError(PrepareState.PREPARE_FAILED);
        }
        return needRetry;

    }

    /* @return true if playback was successfully paused; false otherwise. */
    private boolean pausePlayback() {
        // Pauses only an active player that is actually playing and sets state 3; onSingleTapUp
        // and onLongPress use the returned flag.
        boolean paused = false;
        if (isPlayerActive() && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
                playerState = 3;
                paused = true;
            }
            catch (IllegalStateException ise) {
                LogUtil.logException(TAG, "pause error: " + ise.getMessage(), ise);
            }
        }
        return paused;
    }

    /**
     * @return true if player exists and is neither in error, idle nor preparing state.
     */
    final boolean isPlayerActive() {
        // Of the states listed at playerState, only 2 (playing) and 3 (paused) make this true.
        return (mediaPlayer != null) && (playerState != -1)
                && (playerState != 0) && (playerState != 1);
    }

    /** Release existing player (if any). */
    private void releasePlayer() {
        // An IllegalStateException from reset is ignored so release still runs and the field is
        // still cleared.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            }
            catch (IllegalStateException ise) {
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Reset internal state variables applicable to a MediaPlayer instance. */
    private void resetPlaybackState() {
        // playerState is left alone here; each caller sets it where needed.
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
    }

    /**
     * Set by onPrepared; onVideoSizeChanged only starts playback once this is true.
     */
    private boolean prepared = false;

    private void resumePlayback() {
        // Starts any existing player not already in state 2 and not playing, hiding poster and
        // button first; a failed start goes through onPlayerError, which rebuilds the player.
        if (playerState != 2 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            hideControls();
            try {
                mediaPlayer.start();
                playerState = 2;
            }
            catch (IllegalStateException ise) {
                onPlayerError(PrepareState.ILLEGAL_STATE_WHILE_PREPARING);
            }
        }
    }

    private void showControls() {
        // Poster and button together are shown before the first playback and after completion.
        posterView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void showPlayIcon() {
        // Only the button is shown and the poster hidden, leaving the video surface uncovered
        // while paused.
        playButton.setVisibility(View.VISIBLE);
        posterView.setVisibility(View.GONE);
    }

    final void hideControls() {
        playButton.setVisibility(View.GONE);
        posterView.setVisibility(View.GONE);
    }

    private void showRetryDialog(boolean show) {
        // The flag picks the message resource and is also passed to PrepareResultCallback; the
        // ServerCheckedRequest for videoUrl reports through PlaybackStateListener and is queued
        // with queueTask rather than posted.
        final int MSG = show ? R.string.streaming_media_play_text_2 : R.string.streaming_media_play_text;
        RequestTask task = TaskRunner.run(new ServerCheckedRequest(videoUrl, new PlaybackStateListener(this)),
                new PrepareResultCallback(this, show));
        addThread(task);
        queueTask(MSG, task);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            // long-press options dialog
            case 8 :
                // Dialog 8 is opened by onLongPress: a list from R.array.video_dialog handled by
                // RetryChoiceDialogListener, plus a cancel button handled by
                // ErrorDialogClickListener.
                result = new AlertDialog.Builder(this).setItems(R.array.video_dialog,
                        new RetryChoiceDialogListener(this)).setNegativeButton(R.string.group_profile_cancel,
                        new ErrorDialogClickListener(this)).create();
                break;

            default :
                result = super.onCreateDialog(id);
        }
        return result;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.logDebugTrace("onBufferingUpdate percent:" + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.logDebugTrace("onCompletion called");
        // After the end of the video the player is released and the poster and play button come
        // back.
        playerState = 0;
        releasePlayer();
        showControls();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer reports 0 for width or height when the size is unknown; then resizing is
        // skipped and only the prepared check below runs.
        if (mp == null) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        LogUtil.logDebugTrace("onVideoSizeChanged mVideoHeight:" + videoHeight + " mVideoWidth:" + videoWidth);
        if (videoHeight > 0 && videoWidth > 0) {
            int[] p = new int[2];
            // computeFitSize writes the fitted width and height into p, and those values go to the
            // layout params, the size fields and the holder's fixed size alike.
            ImageUtil.computeFitSize(videoWidth, videoHeight, p);
            android.widget.RelativeLayout.LayoutParams vl = (android.widget.RelativeLayout.LayoutParams) surfaceView
                    .getLayoutParams();
            vl.width = videoWidth = p[0];
            vl.height = videoHeight = p[1];
            surfaceView.setLayoutParams(vl);

            if (surfaceHolder == null) {
                surfaceHolder = surfaceView.getHolder();
            }
            surfaceHolder = surfaceHolder;
            // Without a holder the surface is set up again and the player rebuilt via DO_RETRY.
            if (surfaceHolder == null) {
                initSurface();
                onPlayerError(PrepareState.DO_RETRY);
                return;
            }
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        // Normally playback has already started in onPrepared, so the state 2 check in
        // resumePlayback makes this call do nothing.
        if (prepared) {
            resumePlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.logDebugTrace("onPrepared called");
        // Playback starts as soon as preparation ends, before any size change; a later
        // onVideoSizeChanged only resizes the surface.
        hideControls();
        prepared = true;
        if (prepared) {
            resumePlayback();
        }
    }

    PlayerSource sourceType = PlayerSource.LOCAL_DATA;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.logDebugTrace("mediaplayer onError called what " + what);
        // Every player error is reported with the source type and both error codes before being
        // handled.
        ErrorReporter.report("[UM_ERROR]: ", "VIDEO_PLAY_FAILED-" + sourceType.toString() + "- [" + what + ", " + extra + "]");
        boolean finish = true;
        // A failure during preparation goes through PREPARE_FAILED and returns true; any other
        // failure shows the toast, releases the player and returns false.
        if (playerState == 1) {
            playerState = -1;
            onPlayerError(PrepareState.PREPARE_FAILED);
        }
        else {
            playerState = -1;
            finish = false;
            toast.showResource(R.string.chat_text_5, Toast.LENGTH_LONG);
            releasePlayer();
            resetPlaybackState();
        }
        return finish;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.logDebugTrace("mediaplayer onInfo called what " + what);
        // Info events are only logged and reported as not handled.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on a playing video pauses it; in any other state, including idle or preparing, the
        // tap closes the activity.
        if (pausePlayback()) {
            showPlayIcon();
            return false;
        }
        finish();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only for remote videos and while isRunning() holds; pausedByLongPress records whether
        // this press did the pausing, and any exception from showDialog is dropped.
        if (!useLocalFile) {
            if (isRunning()) {
                if (pausePlayback()) {
                    pausedByLongPress = true;
                }
                else {
                    pausedByLongPress = false;
                }

                try {
                    showDialog(8);
                }
                catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.logDebugTrace("surfaceCreated called mtype：" + sourceType);
        // The holder from this callback is the one startPlayback hands to setDisplay.
        surfaceHolder = holder;
        if (playImmediately) {
            restartPlayback();
        }
        else {
            showControls();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.logDebugTrace("surfaceChanged called width" + width + "height" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.logDebugTrace("surfaceDestroyed  called");
        // The player is released as soon as its surface goes away.
        surfaceHolder = null;
        releasePlayer();
        resetPlaybackState();
    }
}

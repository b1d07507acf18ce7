/*
 * Plays a video given by URL, or by a file path when localFile is set, inside a custom video view.
 * onCreate starts playback only when directPlay is set. A local or already cached file goes
 * straight to prepareVideo; otherwise downloadVideo fetches it with VideoPlayLoadCallback. Without
 * directPlay, the play button's listener starts things. The activity is its own gesture listener.
 * A single tap pauses or closes the screen. A long press on a remote video opens an options dialog
 * and pauses playback. pausedByDialog records that pause, and the static resumePlayback clears it.
 * onPause saves the position and onResume seeks back to it. onCompletion and onError bring back
 * the cover and play button.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.brinotro.jjg.parent.ui.widget.CustomerVideoView;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, GestureDetector.OnGestureListener {

    CustomerVideoView videoView;

    ImageView playButton;

    /**
     * A remote URL, or a file path used directly when localFile is true.
     */
    String videoUrl;

    /**
     * Cover image source: an extra for remote videos, replaced in onResume by a cache path for
     * local files.
     */
    private String previewPic;

    boolean directPlay;

    ImageView coverImage;

    /**
     * Set by direct play and markStarted; cleared by completion and error.
     */
    boolean playStarted = false;

    /**
     * -1 means there is nothing to restore; onPause sets it and onResume uses it once, then resets
     * it.
     */
    private int resumePosition = -1;

    /**
     * True only when the long-press dialog paused a playing video.
     */
    boolean pausedByDialog = false;

    /**
     * Incremented only on the direct-play path in onCreate.
     */
    int playCount = 0;

    boolean localFile = false;

    private GestureDetector gestureDetector;

    VideoFileCache videoCache = VideoFileCache.getInstance();

    private TextView loadingText;

    private View loadingView;

    /**
     * Sets playStarted and always returns true.
     */
    static boolean markStarted(VideoPlayActivity activity) {
        activity.playStarted = true;
        return true;
    }

    /**
     * Starts playback whenever the view exists, whether or not pausedByDialog was set.
     */
    static void resumePlayback(VideoPlayActivity activity) {
        if (activity.videoView != null) {
            activity.videoView.start();
            activity.pausedByDialog = false;
        }
    }

    // Copies the cached video to the save location and tells the user where it went.
    static void saveVideo(VideoPlayActivity activity) {
        // The destination comes from getFileUrl and the source is the cached file. Any exception,
        // including a file that is not in the cache, is swallowed with no message.
        String savePath = activity.videoCache.getFileUrl(activity.videoUrl);
        try {
            FileUtil.copyFile(savePath, activity.videoCache.findFile(activity.videoUrl));
            String directory = SdCardUtil.getSaveDirectory();
            activity.toast.showMessage(String.format(activity.getString(R.string.video_saved_to), directory));
        } catch (Exception e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay_activity);
        // The activity itself receives the gestures; onTouchEvent forwards every touch here.
        gestureDetector = new GestureDetector(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("com.brinotro.jjg.parent.String");
            previewPic = bundle.getString("preview_pic");
            directPlay = bundle.getBoolean("direct_play");
            localFile = bundle.getBoolean("com.brinotro.jjg.parent.flag");
        }
        // A missing or empty URL leaves nothing to play.
        if (videoUrl == null || videoUrl.length() <= 0) {
            finish();
            return;
        }
        playStarted = false;
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        // Any view missing from the layout throws a NullPointerException below, which closes the
        // screen.
        try {
            videoView = (CustomerVideoView) findViewById(R.id.v_video);
            loadingView = (View) findViewById(R.id.lay_loading);
            loadingText = (TextView) findViewById(R.id.tv_loadingText);
            loadingText.setVisibility(View.GONE);
            playButton = (ImageView) findViewById(R.id.btn_play);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            playButton.setOnClickListener(new VideoPlayClickListener(this));
            if (directPlay) {
                playCount++;
                playStarted = true;
                playButton.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                // A cached remote file or a local path plays at once; anything else is downloaded
                // first.
                if (videoCache.findFile(videoUrl) != null || localFile) {
                    prepareVideo();
                } else {
                    downloadVideo();
                }
            }
        } catch (NullPointerException e) {
            finish();
        }
    }

    /**
     * Local videos use videoUrl as the path; remote ones need a cached file. With no path, only
     * the loading view is hidden and nothing plays. The prepared listener is attached before
     * setVideoPath, so the preparation callback is not missed.
     */
    final void prepareVideo() {
        String path;
        if (localFile) {
            path = videoUrl;
        } else {
            path = videoCache.findFile(videoUrl);
        }
        try {
            if (path != null && path.length() > 0) {
                videoView.setOnPreparedListener(new VideoPlayPreparedListener(this));
                videoView.setVideoPath(path);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        } catch (IllegalStateException e) {
            // Shown when the player rejects the path in its current state.
            toast.showResource(R.string.invalid_mediaplayer, Toast.LENGTH_LONG);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the position saved in onPause.
        if (resumePosition >= 0) {
            videoView.seekTo(resumePosition);
            resumePosition = -1;
        }
        // Local videos show the medium cached image for the video's own URL, and only when the SD
        // card is available. Remote videos show the preview extra at original size.
        if(localFile) {
            if(SdCardUtil.isSdCardAvailable()) {
                previewPic = DownloadedImageCache.getInstance()
                    .getCachedPath(videoUrl, ImageSize.MEDIUM);
                ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), previewPic,
                    ImageSize.MEDIUM, coverImage, this, false);
            }
        } else {
            ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), previewPic,
                ImageSize.ORIGINAL, coverImage, this, false);
        }
    }

    @Override
    protected void onPause() {
        // Saves the position even when paused, so onResume always seeks back.
        resumePosition = videoView.getCurrentPosition();
        if (videoView.canPause()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (videoView != null) {
            // Rewinds to the start so the next play begins from the beginning.
            videoView.seekTo(1);
        }
        playStarted = false;
        coverImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // While the activity runs, the cover and button come back and false marks the error as not
        // handled. Otherwise true is returned and nothing changes.
        if (isRunning()) {
            playStarted = false;
            coverImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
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
        // A tap while playing pauses and shows the play button; a tap otherwise closes the screen.
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only remote videos get the options dialog, and only while the activity is running.
        if (!localFile && this.isRunning()) {
            AlertDialog.Builder dialogBuilder = new SafeAlertDialogBuilder(this);
            dialogBuilder.setItems(R.array.video_options,
                    new VideoPlayErrorDialogListener(this));
            dialogBuilder.setNegativeButton(
                    getResources().getString(R.string.cancel_small),
                    new VideoPlayConfirmListener(this));
            dialogBuilder.show();
            if (videoView != null) {
                // Playback is paused only if it was playing, so pausedByDialog stays false for an
                // already paused video.
                if (videoView.isPlaying()) {
                    pausedByDialog = true;
                    videoView.pause();
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * VideoPlayLoadCallback receives the download result. The task is registered with addThread
     * before the progress message is posted.
     */
    final void downloadVideo() {
        RequestTask task = TaskRunner.run(
                new ServerCheckedRequest(videoUrl),
                new VideoPlayLoadCallback(this));
        addThread(task);
        postTask(R.string.download_video, task);
    }
}

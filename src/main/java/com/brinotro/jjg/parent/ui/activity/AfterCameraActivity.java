/*
 * Shows a full-screen preview of a captured photo or video. The Type extra picks the media (1
 * image, 2 video), and the String extra gives its path. A review flag chooses which button group
 * is shown. For a video, taps go through a GestureDetector to toggle playback, completion rewinds
 * to the start and shows the play button, and two error codes close the screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.CustomerVideoView;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.ScaleMode;

public class AfterCameraActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, GestureDetector.OnGestureListener {

    CustomerVideoView videoView;
    ImageView coverImage;
    ImageView playButton;
    String videoPath;
    String imagePath;
    /**
     * Chooses the review button group instead of the reshoot and done buttons.
     */
    private boolean isReview;
    private GestureDetector gestureDetector;
    // 1: image, 2: video
    int type = 0;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.after_camera);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("com.brinotro.jjg.parent.Type");
            isReview = extras.getBoolean("com.brinotro.jjg.parent.flag", false);
            if(type == 1){
                imagePath =extras.getString("com.brinotro.jjg.parent.String");
            } else if(type == 2){
                videoPath =extras.getString("com.brinotro.jjg.parent.String");
            }
        }
        coverImage = (ImageView) findViewById(R.id.coverImage);
        videoView =(CustomerVideoView) findViewById(R.id.videoView1);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // The activity itself is the gesture listener; onTouchEvent forwards each event here, so
        // taps reach onSingleTapUp.
        gestureDetector = new GestureDetector(this);
        if(isReview){
            findViewById(R.id.reshoot_done).setVisibility(View.GONE);
            findViewById(R.id.reshoot_review).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.reshootBtn1)).setOnClickListener(new AfterCameraDoneClickListener(this));
        }else{
            ((Button) findViewById(R.id.reshootBtn)).setOnClickListener(new AfterCameraCancelClickListener(this));
            ((Button) findViewById(R.id.doneBtn)).setOnClickListener(new AfterCameraConfirmClickListener(this));
        }
        playButton = (ImageView) findViewById(R.id.playBtn);
        playButton.setOnClickListener(new AfterCameraPlayClickListener(this));
        Bitmap bmp = null;
        if(type == 1){
            try{
                // The image is decoded scaled against the screen width. If decoding throws, the
                // cover stays visible but without a bitmap.
                bmp = ImageUtil.decodeAndResizeBitmap(imagePath, getResources()
                        .getDisplayMetrics().widthPixels, ScaleMode.MAX_SIZE);
                coverImage.setImageBitmap(bmp);
            }catch(Exception  e){
                
            }
            coverImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }else if(type == 2){
            // The thumbnail is tried only on devices that support it; when none is produced, the
            // cover is hidden and the video view shows instead.
            if (DeviceUtil.canCreateVideoThumbnail()){
                bmp = FileRanges.createVideoThumbnail(videoPath, true);
            }
            if (bmp == null) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setImageBitmap(bmp);
                coverImage.setVisibility(View.VISIBLE);
            }
            // The path is set, but playback waits for a tap or the play button.
            videoView.setVideoPath(videoPath);
            videoView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped after super so no video keeps playing as the screen closes.
        videoView.stopPlayback();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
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
    
    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap toggles playback of a video. Starting play hides the cover and play button; pausing brings
        // the play button back.
        if (type != 2) {
            // Image previews ignore taps.
            return false;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            coverImage.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Seeks to 1 ms so the video view shows an early frame instead of the cover, with the play
        // button ready for a replay.
        videoView.seekTo(1);
        coverImage.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only these two codes close the screen and report the error as handled. Any other code
        // returns false, which makes MediaPlayer call onCompletion next.
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            finish();
            return true;
        }
        return false;
    }
}

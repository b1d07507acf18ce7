/*
 * Plays one voice clip at a time on the group timeline and reports state for a list row to an
 * injected AdapterCallback. play turns a URL into a local path; when an http URL is not cached, it
 * downloads the file first, and AudioDownloadCallback later calls playUri. Calling play again with
 * the same URL pauses or resumes, while a new URL replaces the player. A ProgressTicker on the
 * main handler reports the remaining seconds while playing, and stop, which also runs on
 * completion, releases the player.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.ui.adapter.AdapterCallback;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.KeyedRequest;
import com.brinotro.jjg.parent.util.LogUtil;

/**
 * 音频播放组件
 */
final class AudioPlayer implements MediaPlayer.OnCompletionListener {
    // 播放状态
    public final int STATE_PROGRESS = 1;
    public final int STATE_PAUSED = 2;
    public final int STATE_STOPPED = 3;

    // 音频播放组件需要与用户交互的接口，由外部注入
    AdapterCallback adapter;
    // 播发组件类
    MediaPlayer player;
    // 进度刷新任务
    Runnable progressTask;
    // 音频缓存在本地或下载后的本地地址
    AudioRecordPaths audioCache;
    final GroupTimelineActivity activity;
    Handler handler;
    // 音频文件信息
    String audioUrl;
    String itemId;

    public AudioPlayer(GroupTimelineActivity activity, AdapterCallback adapter) {
        this.activity = activity;
        this.audioCache = AudioRecordPaths.getInstance();
        this.handler = JJGApp.mainHandler;
        this.adapter = adapter;
    }

    /**
     * Reports the playing state with a remaining length of 0, then removes any previously posted
     * ticker so only one progress loop runs on the handler; the new ticker reposts itself each
     * second while playing.
     */
    private void startProgressTicker() {
        adapter.onResult(STATE_PROGRESS, 0, itemId);
        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
            progressTask = null;
        }

        if (progressTask == null) {
            progressTask = new ProgressTicker(this);
        }

        handler.post(progressTask);
        adapter.onFinish();
    }

    public final void play(String audioUrl, String itemId) {
        this.itemId = itemId;

        boolean isFirst = false;
        // isFirst is true when the same URL is requested again and selects pause or resume of the
        // current player; a different URL is stored as the current one.
        if (this.audioUrl != null && this.audioUrl.equals(audioUrl)) {
            isFirst = true;
        } else {
            this.audioUrl = audioUrl;
        }
        String localPath = null;
        // A value not starting with http is used as a local path directly; for an http URL, a null
        // result from the cache means a download is needed.
        if (!audioUrl.startsWith("http")) {
            localPath = audioUrl;
        } else {
            localPath = audioCache.findFile(audioUrl);
        }

        if (localPath == null) {
            // The download runs in the background and is registered with the activity behind a
            // wait message; AudioDownloadCallback dismisses that dialog and plays the file.
            RequestTask task = TaskRunner.run(new KeyedRequest(audioUrl), new AudioDownloadCallback(this));
            activity.addThread(task);
            activity.postTask(R.string.wait_ticker, task);
        } else {
            try {
                if (isFirst) {
                    if (player != null && player.isPlaying()) {
                        // 现在正在播放，按暂停处理
                        if (player != null && player.isPlaying()) {
                            player.pause();
                            // 设置暂停状态
                            adapter.onResult(STATE_PAUSED, 0, this.itemId);
                            adapter.onFinish();
                        }
                    } else {
                        if (player == null) {
                            // 初始化正在播放的音频实体类
                            Uri uri = Uri.parse(localPath);
                            player = MediaPlayer.create(activity, uri);
                            if (player == null) {
                                activity.toast.showResource(R.string.audio_broken, 1);
                                return;
                            }

                            player.setOnCompletionListener(this);
                        }
                        // 恢复音频播放
                        player.start();
                        // 设置播放状态
                        startProgressTicker();
                    }
                } else {
                    playUri(localPath);
                }
            } catch (IllegalStateException e) {
                LogUtil.logError("IllegalStateException");
            }

            return;
        }
    }

    /**
     * Starts from a fresh MediaPlayer each time: the old one is reset and released first, so two
     * clips never play together. MediaPlayer.create returns null when the file cannot be prepared,
     * and that case shows the audio_broken toast.
     */
    final void playUri(String uri) {
        // 释放之前的播放器
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }

        Uri realUri = Uri.parse(uri);
        player = MediaPlayer.create(activity, realUri);

        if (player != null) {
            player.setOnCompletionListener(this);
            player.start();
            // 设置播放状态
            startProgressTicker();

            return;
        } else {
            activity.toast.showResource(R.string.audio_broken, 1);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        stop();
    }

    /**
     * Does nothing when no player exists, so repeated calls are harmless. Removing the posted
     * ticker ends the per-second progress reports before STATE_STOPPED is sent.
     */
    public final void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }

            player.release();

            player = null;

            if (progressTask != null) {
                handler.removeCallbacks(progressTask);
                progressTask = null;
            }
            
            adapter.onResult(STATE_STOPPED, 0, itemId);
            adapter.onFinish();
        }
    }
}

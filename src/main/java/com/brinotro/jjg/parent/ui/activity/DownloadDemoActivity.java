/*
 * Runs a demo download of one of three URLs into the matching file under external storage, driven
 * by a start and a stop button. startDownload deletes the target file, resets the byte count and
 * starts a DownloadTask through TaskRunner with a status callback. stopDownload interrupts that
 * task, and updateButtons clears it once it ends. downloadTask doubles as the "running" flag, so a
 * second start is ignored until one of those two has cleared it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;

import java.io.File;

public class DownloadDemoActivity extends BaseActivity {
    
    /**
     * Parallel with downloadPaths: the same index picks both the source URL and the file it is
     * written to.
     */
    static final String[] downloadUrls = new String[] {
        "https://downloads.example/2/app_2.5.1.apk",
        "http://dev.example/2/v/51e656cb0d238674720008f4",
        "http://dev.example/2/ali/v/07b844ea3bbe44649d52a8a67c49dd61",
    };
    
    static final String[] downloadPaths = new String[] {
        Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/app.apk",
        Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/1.mp4",
        Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/2.mp4",
    };
    
    /**
     * Index into both arrays; it must stay below their shared length of 3.
     */
    int selectedIndex = 0;
    
    TextView statusView;
    
    Button startButton;
    
    Button stopButton;
    
    long downloadedBytes;
    
    RequestTask downloadTask = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download_demo_activity);
        
        statusView = (TextView) findViewById(R.id.xxx_download_status);
        
        startButton = (Button) findViewById(R.id.xxx_download_start);
        startButton.setOnClickListener(new DownloadStartClickListener(this));
        
        stopButton = (Button) findViewById(R.id.xxx_download_cancel);
        stopButton.setOnClickListener(new DownloadCancelClickListener(this));
    }
    
    void startDownload() {
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        if (downloadTask == null) {
            // The byte counter is reset only when a new task starts, never when one is resumed.
            downloadedBytes = 0L;
            // start from an empty target file
            new File(downloadPaths[selectedIndex]).delete();
            downloadTask = TaskRunner.run(new DownloadTask(this), new DownloadStatusCallback(this));
        }
    }
    
    void stopDownload() {
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        if (downloadTask != null) {
            // The reference is dropped right after the interrupt, so a later start deletes the
            // file and begins again from zero.
            downloadTask.interrupt();
            downloadTask = null;
        }
    }

    /**
     * The finished task is dropped, so the next start begins a fresh download.
     */
    void updateButtons() {
        downloadTask = null;
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
    }
}

/*
 * Forwards a tap on a voice row to the comment activity's playVoice, with the clip's text and its
 * key, the creation-time string that CommentAdapter compares with playingKey.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;

public final class VoiceClickListener implements View.OnClickListener {
    private String text;
    private String time;
    private JmessageDetailsActivity activity;

    public VoiceClickListener(String url, String key, BaseActivity a) {
        this.text = url;
        this.time = key;
        // Any activity other than JmessageDetailsActivity throws ClassCastException here.
        this.activity = (JmessageDetailsActivity) a;
    }

    @Override
    public final void onClick(View v) {
        this.activity.playVoice(this.text, this.time);
    }
}

/*
 * Shows a web page in a WebView. The string-array extra supplies the title at index 0 and the URL
 * at index 1. Fewer than two entries, or an exception from loadUrl, closes the screen. The left
 * title zone goes back.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

public class WebViewActivity extends BaseActivity implements TitleZoneListener {
    private String url;

    private WebView webView;

    private TitleActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // For example, {"Help", url} gives the subtitle "Help" and loads url; a null or
        // one-element array finishes at once.
        String[] strings = getIntent().getStringArrayExtra("com.brinotro.jjg.parent.String");
        if (strings == null || strings.length < 2) {
            finish();
            return;
        }
        subtitle = strings[0];
        url = strings[1];
        titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, title, titlePicId, subtitle, null);
        webView = (WebView) findViewById(R.id.web_view);
        try {
            // An exception here shows a url_not_exist toast and closes the screen.
            webView.loadUrl(url);
        } catch (Exception e) {
            Toast.makeText(this, R.string.url_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        // Only the left zone is handled; other zones do nothing.
        switch (zone) {
            case LEFT:
                onBackPressed();
        }
    }
}

/*
 * Handles navigation and failures for the reading WebView: links open inside the same view, a load
 * error closes the loading dialog and shows the error text, a finished page puts its title in the
 * title bar, and SSL errors cancel the load.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinotro.jjg.parent.util.LogUtil;

final class ReadingWebViewClient extends WebViewClient {
    final ReadingWebViewActivity activity;

    ReadingWebViewClient(ReadingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Same guard as in ReadingWebChromeClient.onProgressChanged, so the dialog still closes
        // when a load fails before reaching full progress.
        if (this.activity.loading) {
            ReadingWebViewActivity.clearLoading(this.activity);
            this.activity.dismissDialog();
        }
        LogUtil.logDebug(new StringBuilder(String.valueOf(failingUrl)).append(" ").append(description).toString());
        this.activity.showMessage(description, 1);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.titleBar.setSubtitle(view.getTitle());
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages with invalid certificates are not loaded.
        handler.cancel();
    }
}

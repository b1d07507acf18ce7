/*
 * Tracks page load progress for the reading WebView and closes the loading dialog once the page is
 * fully loaded; the JavaScript dialog hooks only log and keep WebView's default handling.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinotro.jjg.parent.util.LogUtil;

final class ReadingWebChromeClient extends WebChromeClient {
    final ReadingWebViewActivity activity;

    ReadingWebChromeClient(ReadingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Guarded by the activity's loading flag, which ReadingWebViewClient.onReceivedError also
        // checks, so the dialog is only dismissed while a load is marked in progress.
        if (newProgress == 100 && this.activity.loading) {
            ReadingWebViewActivity.clearLoading(this.activity);
            this.activity.dismissDialog();
        }
        LogUtil.logDebug(String.valueOf(newProgress));
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtil.logInfo("onJsAlert");
        // Returning the default result lets WebView show its own alert.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtil.logInfo("onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.logInfo("onJsPrompt");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}

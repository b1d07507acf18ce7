/*
 * Opens a reading page from the API server in a WebView and authenticates it with a session cookie
 * built from the current account. The title bar zones go to WebViewBackListener, and the page and
 * chrome clients receive the activity. clearLoading resets the loading flag that onCreate sets
 * before loadUrl. If no account is stored, the screen finishes without loading anything.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.util.HashMap;
import java.util.Map;

public class ReadingWebViewActivity extends BaseActivity {

    /**
     * 跳转页面的URL格式
     */
    private static final String gotoUrlFormat = JJGApp.apiUrl + "service/goto/%s";

    TitleActionBar titleBar;

    /**
     * 标明网页正在加载。
     */
    boolean loading = false;

    /**
     * Clears loading and always returns false.
     */
    static boolean clearLoading(ReadingWebViewActivity activity) {
        activity.loading = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_web_view_activity);

        // The page id put into gotoUrlFormat depends on whether the app runs in the development
        // environment.
        String pageId = JJGApp.isDevEnvironment() ? "120275" : "126787";
        String url = String.format(gotoUrlFormat, pageId);
        subtitle = getString(R.string.reading_page_title);
        titleBar = (TitleActionBar) findViewById(R.id.o_action_bar);
        titleBar.setup(
                3,
                null,
                R.drawable.refresh_ico,
                subtitle, 0,
                getString(R.string.reading_page_refresh_label),
                0);
        titleBar.setOnZoneClickListener(new WebViewBackListener(this));

        WebView webView = (WebView) findViewById(R.id.webview_reading);
        webView.setWebViewClient(new ReadingWebViewClient(this));
        webView.setWebChromeClient(new ReadingWebChromeClient(this));

        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 禁用webview自带的缩放控件
        webSettings.setSupportZoom(false);
        // On older Android versions, CookieSyncManager must be created before CookieManager is
        // used. Cookies are then enabled and every stored cookie is removed, so no earlier
        // session's cookie is sent.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        Account account = AccountDao.getCurrentAccount();
        if (account == null) {
            finish();
        } else {
            // The session goes out as an explicit Cookie request header of the form
            // sessionid=<num>-<token>, passed to loadUrl in the extra-headers map.
            String cookieString = "sessionid=" + account.num + "-"
                    + account.token;
            Map<String, String> cookieMap = new HashMap<String, String>();
            cookieMap.put("Cookie", cookieString);
            // Set before loadUrl because the load is asynchronous, so the flag is already true
            // when page events arrive.
            loading = true;
            webView.loadUrl(url, cookieMap);
            postTask(R.string.reading_page_loading_msg, null);
            
            // The unread reading count is reset to zero once the page load has been started.
            DictionaryDao.setUnreadReads(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

/*
 * Hosts a single full-screen WebView. onCreate finds the view, and initWebView applies the
 * settings, attaches the navigation client and the file-chooser client, then loads the start page.
 * Pause, resume and destroy are passed to WebViewInit. onActivityResult passes picker results to
 * the chrome client so a pending upload gets its answer. The back key first walks the WebView
 * history; once it is used up, onBackPressed sends the task to the background instead of
 * finishing.
 */
package com.pelmero.jxhwapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmero.jxhwapplication.client.UuChromeClient;
import com.pelmero.jxhwapplication.client.UuWebViewClientImpl;
import com.pelmero.jxhwapplication.utils.WebViewInit;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * The prefix that UuWebViewClient.onLoadResource matches to clear all cookies on logout.
     */
    public static final String url_logout = "https://mall.shop.example/api/member/logout?";
    /**
     * Set only in initWebView; onActivityResult uses it without a null check, so initWebView must
     * run before any result arrives.
     */
    UuChromeClient uuChromeClient;
    private WebViewInit webViewInit;
    private WebView webview;
    String url = "https://mall.shop.example/#/index?shopId=YOUR_SHOP_ID&spm=30.36.935&distributorId=YOUR_DISTRIBUTOR_ID&channel=h5Mall&ut=d&ud=YOUR_USER_ID&t=1590045899&connect_redirect=1&mstoken=YOUR_MS_TOKEN&msOpenId=YOUR_MS_OPEN_ID";
    private String cookies = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webview = findViewById(R.id.webView);
        initWebView();
    }

    private void initWebView() {
        webViewInit = new WebViewInit(this, webview);
        webViewInit.InitWebView();

        UuWebViewClientImpl uuWebViewClient = new UuWebViewClientImpl(this);
        webview.setWebViewClient(uuWebViewClient);

        // Request code 3 is used both to launch the picker and to filter results in
        // onActivityResult, so no other request here may reuse it.
        uuChromeClient = new UuChromeClient(this, 3);
        webview.setWebChromeClient(uuChromeClient);


        // Loaded after both clients are attached, so the first navigation already goes through the
        // URL routing and error handling.
        webview.loadUrl(url);
    }


    private void synCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }


    @Override
    protected void onDestroy() {
        // The null guard covers the case where onCreate ended before initWebView created the
        // helper.
        if (webViewInit != null)
            webViewInit.onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        if (webViewInit != null)
            webViewInit.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webViewInit != null)
            webViewInit.onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uuChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed only when there is history to go back to; otherwise default
            // handling runs.
            if (webview != null && webview.canGoBack()) {
                webview.goBack();//返回上个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With false, the task is moved back only when this activity is at the root of its task;
        // the activity is kept, not finished.
        moveTaskToBack(false);
    }
}

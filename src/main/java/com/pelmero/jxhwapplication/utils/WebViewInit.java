/*
 * Sets up and tears down one WebView. InitWebView applies the settings (JavaScript, DOM storage,
 * geolocation with a private database directory, autoplay without a gesture, fixed text zoom,
 * mixed content) and then hides the scrollbars. onPause and onResume pass lifecycle events to the
 * view. onDestroy detaches and destroys the view, then nulls the field, so later pause and resume
 * calls do nothing.
 */
package com.pelmero.jxhwapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class WebViewInit {

    protected Activity activity;
    protected WebView webView;

    public WebViewInit(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void InitWebSettings(WebSettings webSetting) {
        webSetting.setJavaScriptEnabled(true);//允许使用JS
        webSetting.setMediaPlaybackRequiresUserGesture(false);//允许自动播放
        // getDBDir returns null on failure; TextUtils.isEmpty treats null as empty, so the
        // database path is then left unset.
        String database = getDBDir();
        if (!TextUtils.isEmpty(database))
            webSetting.setGeolocationDatabasePath(database);// 设置定位的数据库路径
        webSetting.setGeolocationEnabled(true);// 启用地理定位
        webSetting.setDomStorageEnabled(true);//启用DOM存储 API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 100 keeps page text at its own size, whatever the system font scale is.
            webSetting.setTextZoom(100);//文字大小缩放百分比
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some HTTP content, such as images, load inside HTTPS pages.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//混合内容 允许加载Http内容
        }

    }

    private String getDBDir() {
        String cacheDirPath = "";
        try {
            // The app-private directory "database" is named with an "app_" prefix under the app
            // data directory.
            cacheDirPath = activity.getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            File dir = new File(cacheDirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return cacheDirPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化 WebView
     */
    public void InitWebView() {
        WebSettings webSetting = webView != null ? webView.getSettings() : null;
        if (webSetting != null) {
            InitWebSettings(webSetting);
        }
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

    }

    /**
     * 执行 WebView 页面onDestroy
     */
    public void onDestroy() {
        if (webView != null) {
            // The view is removed from its parent before destroy, because the WebView must be out
            // of the view hierarchy when it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Each teardown step has its own try, so a failure in one does not skip the ones after
            // it.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            try {
                webView.removeAllViews();
            } catch (Exception e) {
            }
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
        // Dropping the reference also lets the view be garbage-collected and makes onPause and
        // onResume skip it.
        webView = null;
    }

    /**
     * 执行 WebView 页面onPause
     */
    public void onPause() {
        if (webView != null)
            webView.onPause();
    }

    /**
     * 执行 WebView 页面onResume
     */
    public void onResume() {
        if (webView != null)
            webView.onResume();
    }
}

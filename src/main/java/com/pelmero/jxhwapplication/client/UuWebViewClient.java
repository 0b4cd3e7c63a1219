/*
 * Base WebViewClient that routes every navigation through ProcessUrl. http, https and javascript
 * URLs load in the same WebView with a fixed Referer header; other schemes go to an ACTION_VIEW
 * intent. Main-frame network and HTTP errors stop loading, blank the page body and go to the
 * subclass's ShowFailPage; SSL errors go to ShowSSLDialog. onLoadResource watches each resource
 * URL and clears all cookies when the logout URL appears.
 */
package com.pelmero.jxhwapplication.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmero.jxhwapplication.MainActivity;

import java.util.HashMap;

public abstract class UuWebViewClient extends WebViewClient {
    private static final String TAG = "UuWebViewClient";

    protected Activity activity;

    public UuWebViewClient(Activity activity) {
        this.activity = activity;
    }

    private void ProcessError(WebView view, String failingUrl, String description, int Errorcode) {
        if (view != null) {
            view.stopLoading();
        }
        view.evaluateJavascript("document.body.innerHTML=\"\"", null);
        ShowFailPage(failingUrl, description, Errorcode);
    }

    public abstract void ShowFailPage(String failingUrl, String description, int Errorcode);

    public abstract void ShowSSLDialog(SslErrorHandler handler, SslError error);

    protected void ProcessUrl(WebView view, String url) {
        String strUrl = "";
        if (!TextUtils.isEmpty(url)) {
            strUrl = url.toLowerCase();
        }
        if (strUrl.startsWith("http:") || strUrl.startsWith("https:") || strUrl.startsWith("javascript:")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Referer", "http://mall.shop.example/");
            // The caller returns true, so the WebView does not navigate by itself and this call is
            // the only load.
            view.loadUrl(url, map);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // Any scheme with no handling app throws here; the exception is only logged, and
                // the WebView stays on its current page.
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.d("Finals", "WebViewFunction shouldOverrideUrlLoading 无法打开" + url);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ProcessError(view, failingUrl, description, errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // Errors from subresources such as images or scripts are skipped, so only a failed main
        // document blanks the page.
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        ProcessError(view, request.getUrl().toString(), error.getDescription().toString(), error.getErrorCode());
    }


    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        // The HTTP status code and reason phrase take the place of the network error code and
        // description.
        ProcessError(view, request.getUrl().toString(), errorResponse.getReasonPhrase().toString(),
                errorResponse.getStatusCode());

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        ShowSSLDialog(handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String strUrl = "";
        try {
            request.getRequestHeaders();
            // If reading the request throws, strUrl stays empty and ProcessUrl sends it down the
            // intent branch.
            strUrl = request.getUrl().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProcessUrl(webView, strUrl);
        // Returning true cancels the WebView's own navigation; ProcessUrl decides what loads.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ProcessUrl(view, url);
        return true;
    }

    public void onDestroy() {

    }

    @Override
    public void onLoadResource(WebView view, String url) {


        Log.d(TAG, "onLoadResource: " + url);

        // 退出登录时清除所有 Cookie
        if (url.contains(MainActivity.url_logout)) {
            // Removal runs asynchronously, and a null callback means completion is not reported.
            CookieManager.getInstance().removeAllCookies(null);
        }


        if (url.endsWith("png") || url.endsWith("gif") || url.endsWith("jpg")) {


        }


        super.onLoadResource(view, url);
    }
}

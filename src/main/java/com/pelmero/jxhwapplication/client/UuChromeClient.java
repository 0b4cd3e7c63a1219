/*
 * Connects HTML file inputs to a system picker. onShowFileChooser stores the WebView's callback
 * and starts the chooser intent with the request code given at construction. The hosting activity
 * must forward onActivityResult here, and a matching code delivers the chosen URIs or null through
 * that stored callback.
 */
package com.pelmero.jxhwapplication.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class UuChromeClient extends WebChromeClient {
    Activity activity;
    int requestCode;

    public UuChromeClient(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    private ValueCallback<Uri[]> filePathCallback;

    /**
     * 处理返回值
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the stored callback stays pending.
        if (requestCode == this.requestCode) {
            // 上传图片
            if (resultCode == Activity.RESULT_OK) {
                Uri[] datas = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // parseResult turns the returned intent into a Uri array, which may be null
                    // when nothing was chosen.
                    datas = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    if (filePathCallback != null)
                        filePathCallback.onReceiveValue(datas);
                }
            } else {
                // A cancelled picker answers null so the page is told no file was selected.
                if (filePathCallback != null)
                    filePathCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Each new chooser replaces the previously stored callback.
        this.filePathCallback = filePathCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                // If no activity can handle the intent, the callback is released at once with
                // null.
                filePathCallback.onReceiveValue(null);
            }
        }
        // True tells the WebView that this client handles the chooser and will answer the
        // callback.
        return true;
    }

}

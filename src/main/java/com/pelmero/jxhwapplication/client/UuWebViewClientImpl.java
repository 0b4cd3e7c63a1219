/*
 * Concrete client used by the activity: SSL errors are answered by cancelling, so such loads never
 * proceed, and the fail-page hook does nothing.
 */
package com.pelmero.jxhwapplication.client;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public class UuWebViewClientImpl extends UuWebViewClient {

    public UuWebViewClientImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void ShowSSLDialog(SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void ShowFailPage(String failingUrl, String description, int Errorcode) {

    }
}

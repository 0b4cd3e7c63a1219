package com.pelmero.jxhwapplication;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: App, then MainActivity through its real lifecycle,
 * and prints the URL that the WebView loaded. Run by `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println(activity.getApplication().getClass().getSimpleName() + " started "
                + activity.getClass().getSimpleName() + "; the WebView loaded "
                + shadowOf(webView).getLastLoadedUrl());
    }
}

/*
 * Drives MainActivity under Robolectric and checks, through the WebView's shadow, what the
 * activity and the clients it installs do with loads, errors, cookies, file choosers, back
 * presses, the lifecycle and the waiting pop-up. Each test starts from a fresh activity built by
 * start(), which caches the controller, the WebView, its shadow and its WebViewClient in fields.
 * Tests that need a second clean page call start() again, which replaces those fields. request()
 * builds fake requests, and assertBlanked() detects a blanked page from the last JavaScript the
 * WebView evaluated.
 */
package com.pelmero.jxhwapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.pelmero.jxhwapplication.client.UuChromeClient;
import com.pelmero.jxhwapplication.client.UuWebViewClientImpl;
import com.pelmero.jxhwapplication.utils.PopUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so the lifecycle test can step this same activity through pause, resume, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    /**
     * Read from the shadow rather than built here, so the tests call the exact client instance the
     * activity installed.
     */
    private WebViewClient client;

    @Before
    public void start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity has already
        // loaded its first URL before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        shadowWebView = shadowOf(webView);
        client = shadowWebView.getWebViewClient();
    }

    /**
     * Builds a minimal WebResourceRequest: a user-gestured GET with no headers and no redirect.
     * mainFrame marks it as the page itself or as one of its subresources, which is the difference
     * the error handlers act on.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Compares the last script the WebView ran with the body-clearing script when blanked is true,
     * or with no script at all when it is false, so any earlier evaluation also fails the false
     * case.
     */
    private void assertBlanked(boolean blanked) {
        assertEquals(blanked ? "document.body.innerHTML=\"\"" : null, shadowWebView.getLastEvaluatedJavascript());
    }

    @Test
    public void launchAppliesSettingsClientsAndLoadsTheMall() {
        assertTrue(activity.getApplication() instanceof App);
        RoboWebSettings settings = (RoboWebSettings) webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getGeolocationEnabled());
        assertEquals(activity.getDir("database", Context.MODE_PRIVATE).getPath(), settings.getGeolocationDatabasePath());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertEquals(100, settings.getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        assertTrue(client instanceof UuWebViewClientImpl);
        assertTrue(shadowWebView.getWebChromeClient() instanceof UuChromeClient);
        // The first load must be the activity's url field, which later tests reuse as the
        // main-frame address.
        assertEquals(activity.url, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void webLinksLoadInTheWebViewWithReferer() {
        // The mixed-case schemes check that the scheme test ignores case, and a javascript: URL
        // must also stay inside the WebView.
        String[] urls = {"HTTP://mall.shop.example/a", "https://mall.shop.example/b", "JavaScript:void(0)"};
        for (String url : urls) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertEquals(url, shadowWebView.getLastLoadedUrl());
            // The request overload gets a distinct URL, ending in ?r, so its load can be told
            // apart from the one made by the string overload.
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url + "?r", true)));
            assertEquals(url + "?r", shadowWebView.getLastLoadedUrl());
            // After the request-based load, the extra headers must carry the mall root as Referer,
            // whatever URL was loaded.
            assertEquals("http://mall.shop.example/", shadowWebView.getLastAdditionalHttpHeaders().get("Referer"));
        }
        // None of these links may leave the app as an Intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherSchemesGoToTheSystemAndUnhandledOnesAreCaught() {
        // A tel: link goes to the system as an ACTION_VIEW Intent whose data is the link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());

        // With checkActivities(true), startActivity throws when no activity can handle the Intent.
        // The next call therefore shows that the client catches the failure, still reports the URL
        // as handled, and does not load it in the WebView.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("nobody://x", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.url, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void mainFrameFailuresBlankThePageAndSubresourceFailuresDoNot() {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
        // A failed image request is a subresource (mainFrame false), so neither error callback may
        // blank the page.
        client.onReceivedError(webView, request("https://mall.shop.example/x.png", false), error);
        client.onReceivedHttpError(webView, request("https://mall.shop.example/x.png", false), notFound);
        assertBlanked(false);

        // Each main-frame failure runs on a fresh activity from start(), because assertBlanked
        // reads only the last script, and an earlier blanking would hide whether the next callback
        // blanks the page too.
        client.onReceivedError(webView, request(activity.url, true), error);
        assertBlanked(true);
        start();
        client.onReceivedHttpError(webView, request(activity.url, true), notFound);
        assertBlanked(true);
        start();
        // The older four-argument callback carries no frame flag, yet for the main URL it must
        // still blank the page.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", activity.url);
        assertBlanked(true);
    }

    @Test
    public void sslErrorsCancelTheLoad() {
        // calls[0] records proceed and calls[1] records cancel.
        boolean[] calls = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { calls[0] = true; }
            public void cancel() { calls[1] = true; }
        };
        // A null SslError is passed, so the client has to cancel without reading the error.
        client.onReceivedSslError(webView, handler, null);
        assertFalse(calls[0]);
        assertTrue(calls[1]);
    }

    @Test
    public void logoutClearsAllCookies() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(activity.url, "token=1");
        // An ordinary API request leaves the cookie in place, while the URL built from
        // MainActivity.url_logout must clear it.
        client.onLoadResource(webView, "https://mall.shop.example/api/member/info?x=1");
        assertEquals("token=1", cookies.getCookie(activity.url));
        client.onLoadResource(webView, MainActivity.url_logout + "t=1");
        assertNull(cookies.getCookie(activity.url));
    }

    @Test
    public void fileInputGetsTheChosenFile() {
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return chooser; }
        };
        // "none" shows that the callback was never called, which is distinct from the null it
        // receives on cancel.
        Object[] answer = {"none"};
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        ShadowActivity shadowActivity = shadowOf(activity);
        Uri picked = Uri.parse("content://media/external/images/media/7");

        assertTrue(shadowWebView.getWebChromeClient().onShowFileChooser(webView, callback, params));
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertSame(chooser, started.intent);
        // The activity expects request code 3, so the result sent below with code 4 must be
        // ignored and leave answer untouched.
        assertEquals(3, started.requestCode);
        shadowActivity.callOnActivityResult(4, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("none", answer[0]);
        // receiveResult delivers the result under the request code that the chooser Intent was
        // started with.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) answer[0])[0]);
        // A cancel with no data yields a null array, as parseResult returns for any result other
        // than RESULT_OK.
        shadowActivity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void backWalksHistoryThenMovesTheTaskBack() {
        // With history available, the back key is consumed and makes the WebView go back once.
        shadowWebView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());

        // Without history, back must move the task to the background instead of finishing the
        // activity, and must not call goBack again.
        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheWebView() {
        controller.pause();
        assertTrue(shadowWebView.wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowWebView.wasOnResumeCalled());
        // Destroying the activity must also detach the WebView from its parent.
        controller.pause().stop().destroy();
        assertTrue(shadowWebView.wasDestroyCalled());
        assertNull(webView.getParent());
    }

    @Test
    public void waitingPopUpShowsOnceAndDismisses() {
        PopUtils.showWaitingPOP(activity);
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The pop-up is a square whose side is a quarter of the decor view's width. The side must
        // be positive, because with zero width the size checks would pass even for an empty
        // window.
        int side = activity.getWindow().getDecorView().getWidth() / 4;
        assertTrue(side > 0);
        assertTrue(pop.isShowing());
        assertEquals(side, pop.getWidth());
        assertEquals(side, pop.getHeight());
        // Showing again while the pop-up is open reuses the same window instead of creating
        // another.
        PopUtils.showWaitingPOP(activity);
        assertSame(pop, shadowOf(activity.getApplication()).getLatestPopupWindow());

        // Both calls ignore a null activity, so the open pop-up keeps showing until it is
        // dismissed with the real activity.
        PopUtils.disMissWaitingPOP(null);
        PopUtils.showWaitingPOP(null);
        assertTrue(pop.isShowing());
        PopUtils.disMissWaitingPOP(activity);
        assertFalse(pop.isShowing());
    }
}

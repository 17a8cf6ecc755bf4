/*
 * Robolectric tests that build ServerWebViewActivity from URL, NAME and SHOW_SERVERS_BUTTON
 * extras, then call its WebViewClient and WebChromeClient callbacks directly with proxy requests
 * and errors. Assertions read the activity's views, the shadow WebView's loads, JavaScript and
 * back calls, started intents, toasts and dialogs. tv() switches the UI mode first for the
 * TV-specific cases.
 */
package com.solderix.companion.web;

import static android.view.KeyEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;
import com.solderix.companion.*;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import unnamed.AppConfig;
import unnamed.ServerEntry;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class ServerWebViewActivityTest {
    /**
     * P is an https server URL and T an http one on a private address; X prefixes the extra keys.
     */
    static final String P = "https://plusbox.tv/", T = "http://172.28.254.2/", X = "com.solderix.companion.extra.";
    ServerWebViewActivity a;
    WebView w;
    WebViewClient c;

    ActivityController<ServerWebViewActivity> build(String url, boolean servers) {
        return Robolectric.buildActivity(ServerWebViewActivity.class, new Intent().putExtra(X + "URL", url)
                .putExtra(X + "NAME", "Plusbox").putExtra(X + "SHOW_SERVERS_BUTTON", servers));
    }

    void start(String url, boolean servers) {
        a = build(url, servers).setup().get();
        w = a.webView;
        c = shadowOf(w).getWebViewClient();
    }

    static void tv() {
        // Sets the shadow UiModeManager's mode type; activities started afterwards take the TV
        // branch the tests check.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class)).setCurrentModeType(4);
    }

    // Only getUrl and isForMainFrame are read.
    static WebResourceRequest req(String u, boolean main) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, x) -> m.getName().equals("getUrl") ? Uri.parse(u) : main);
    }

    boolean go(String u, boolean main) {
        // true means the client handled the URL itself instead of letting WebView load it.
        return c.shouldOverrideUrlLoading(w, req(u, main));
    }

    void fail(String u, boolean main, int code) {
        c.onReceivedError(w, req(u, main), new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return ""; }
        });
    }

    String js() {
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    static void is(int vis, View v) {
        assertEquals(vis, v.getVisibility());
    }

    void shown() {
        is(GONE, a.loadingView);
        is(VISIBLE, w);
        // Showing the page also runs JavaScript mentioning window.__spnetUnmute.
        assertTrue(js().contains("window.__spnetUnmute"));
    }

    // The bar has focus at start and the WebView takes none here: a page view takes it.
    void away() {
        View v = new View(a);
        v.setFocusable(true);
        a.webContainer.addView(v);
        assertTrue(v.requestFocus());
    }

    void msg(int res) {
        is(VISIBLE, a.errorView);
        assertEquals(a.getString(res), a.errorMessage.getText().toString());
    }

    @Test
    public void opens() {
        start(P, true);
        assertTrue(((TextView) a.findViewById(R.id.loading_text)).getText().toString().contains("Plusbox"));
        assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
        assertEquals(P, shadowOf(w).getLastLoadedUrl());
        // A missing URL, or one with no host, finishes the activity during create.
        for (String u : new String[] {null, "http:///x"}) assertTrue(build(u, true).create().get().isFinishing());
        tv();
        start(P, true);
        // In TV mode the bar is 64 dp tall, converted to pixels and truncated.
        assertEquals((int) (64 * a.getResources().getDisplayMetrics().density), a.serverBar.getLayoutParams().height);
        assertTrue(w.getSettings().getUserAgentString().endsWith(" Android TV"));
    }

    @Test
    public void showsPage() {
        start(P, true);
        // onPageCommitVisible and onPageFinished each reveal the page.
        c.onPageCommitVisible(w, P);
        shown();
        start(T, true);
        c.onPageFinished(w, T);
        shown();
        // After a main-frame failure, finishing the load keeps the WebView invisible.
        fail(T, true, -2);
        c.onPageFinished(w, T);
        is(INVISIBLE, w);
    }

    @Test
    public void navigation() {
        start(P, true);
        // The same host, a subdomain, and a sub-frame on another host all stay in the WebView.
        assertFalse(go(P + "a", true) || go("https://www.plusbox.tv/", true) || go("https://ads.example/", false));
        // A non-http scheme is swallowed without starting anything.
        assertTrue(go("intent://x", true));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(go("https://example.com/", true));
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/", i.getAction() + " " + i.getData());
        // Now unresolvable intents fail, so the external open falls back to a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(go("https://example.com/", true));
        assertEquals(a.getString(R.string.no_browser_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errors() {
        start(T, true);
        // On the private-address server a failure gets the local-network message.
        fail(T, true, -6);
        msg(R.string.error_local_network);
        start(P, true);
        // Sub-frame failures show no error view.
        fail(P + "a.css", false, -2);
        is(GONE, a.errorView);
        // These codes all map to the offline message, -11 to the secure-connection one and -1 to
        // the generic one.
        for (int e : new int[] {-2, -6, -7, -8}) {
            fail(P, true, e);
            msg(R.string.error_offline);
        }
        fail(P, true, -11);
        msg(R.string.error_secure_connection);
        fail(P + "live/2", true, -1);
        msg(R.string.error_generic);
        a.retryButton.performClick();
        // Retry reloads the URL that failed, not the start URL, and goes back to the loading view.
        assertEquals(P + "live/2", shadowOf(w).getLastLoadedUrl());
        is(GONE, a.errorView);
        is(VISIBLE, a.loadingView);
        a.closeButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void back() {
        start(P, true);
        shadowOf(w).setCanGoBack(true);
        w.loadUrl(P + "live/1");
        // An open custom view is closed by the first back press, before history is used.
        shadowOf(w).getWebChromeClient().onShowCustomView(new View(a), () -> {});
        a.onBackPressed();
        assertNull(a.customView);
        a.onBackPressed();
        // With history and off the start page, back goes back in the WebView.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        w.loadUrl(P);
        // On the start URL itself, back leaves the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        start(P, true);
        ((SpNetApplication) a.getApplication()).configRepository.config =
                new AppConfig("", List.of(new ServerEntry("Plusbox", P, true)), "");
        shadowOf(w).setCanGoBack(true);
        w.loadUrl(P + "live/1");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        tv();
        start(P, true);
        away();
        // In TV mode, back with focus outside the bar moves focus to the servers button instead of
        // leaving.
        a.onBackPressed();
        assertTrue(a.serversButton.isFocused());
        assertFalse(a.isFinishing());
    }

    @Test
    public void chromeClient() {
        start(P, true);
        var ch = shadowOf(w).getWebChromeClient();
        View v = new View(a);
        var got = new ArrayList<Boolean>();
        ch.onShowCustomView(v, () -> got.add(false));
        // The custom view is hosted in fullscreenContainer and hides the bar while shown; the
        // requested orientation goes to 6 and back to -1 on hide.
        assertSame(a.fullscreenContainer, v.getParent());
        is(VISIBLE, a.fullscreenContainer);
        is(GONE, a.serverBar);
        assertEquals(6, a.getRequestedOrientation());
        ch.onHideCustomView();
        assertNull(v.getParent());
        is(GONE, a.fullscreenContainer);
        is(VISIBLE, a.serverBar);
        assertEquals(-1, a.getRequestedOrientation());
        ch.onProgressChanged(w, 40);
        assertEquals(40, a.pageProgress.getProgress());
        is(VISIBLE, a.pageProgress);
        ch.onProgressChanged(w, 100);
        is(GONE, a.pageProgress);
        // A JS dialog hides the bar until answered; pressing button -1 confirms the alert with
        // true.
        ch.onJsAlert(w, P, "Hi", new JsResult(r -> got.add(r.getResult())));
        is(GONE, a.serverBar);
        click(-1);
        // false comes from the custom-view callback run on hide, true from the alert.
        assertEquals(List.of(false, true), got);
        is(VISIBLE, a.serverBar);
        var q = new JsResult(r -> {});
        ch.onJsConfirm(w, P, "Sure?", q);
        is(GONE, a.serverBar);
        // Button -2 cancels the confirm.
        click(-2);
        assertTrue(shadowOf(q).wasCancelled());
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverBar() {
        start(P, false);
        // Off the start page the bar is hidden; back at the start URL it returns.
        c.doUpdateVisitedHistory(w, P + "watch/5", false);
        is(GONE, a.serverBar);
        c.doUpdateVisitedHistory(w, P, false);
        is(VISIBLE, a.serverBar);
        away();
        // With SHOW_SERVERS_BUTTON false, menu focuses the home button; with it true, the servers
        // button.
        a.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_MENU));
        assertTrue(a.homeButton.isFocused());
        a.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_UP));
        // Volume up calls the unmute hook if the page defined it.
        assertEquals("window.__spnetUnmute && window.__spnetUnmute();", js());
        a.homeButton.performClick();
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra(X + "GO_HOME", false));
        // Exactly CLEAR_TOP and SINGLE_TOP, so an existing home activity receives the GO_HOME
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
        assertTrue(a.isFinishing());
        start(P, true);
        away();
        a.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_MENU));
        assertTrue(a.serversButton.isFocused());
        a.serversButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lifecycle() {
        var ac = build(P, true).setup();
        a = ac.get();
        w = a.webView;
        ac.pause().stop();
        // Stopping runs a script over the page's video and audio elements.
        assertTrue(js().contains("querySelectorAll('video,audio')"));
        ac.destroy();
        // Destroy clears the shadow's static client, drops the webView field and destroys the
        // WebView kept in w.
        assertNull(ShadowServiceWorkerController.client);
        assertNull(a.webView);
        assertTrue(shadowOf(w).wasDestroyCalled());
    }
}

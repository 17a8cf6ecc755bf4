/*
 * Shows one server's web page in a WebView inside a full-screen activity, with a server bar,
 * loading and error views, and a container for fullscreen video. onCreate checks the URL extra,
 * binds the views, configures the WebView with file, content and window access turned off, and
 * loads the start URL; the WebView, chrome and service-worker clients built there each receive
 * this activity. Back presses and the menu and volume-up keys are routed through handleBackPress
 * and dispatchKeyEvent. customView, overlayVisible and dialogVisible are shared state that decide
 * the server bar's visibility in updateServerBar. Lifecycle methods pause and resume the WebView,
 * flush cookies and tear the WebView down.
 */
package com.solderix.companion.web;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ServiceWorkerController;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solderix.companion.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityCallback;
import unnamed.ActivityFunction;
import unnamed.ActivityRunnable;
import unnamed.AppContextHolder;
import unnamed.BackAction;
import unnamed.BackDispatcher;
import unnamed.BarStyle;
import unnamed.BaseActivity;
import unnamed.CloseUtils;
import unnamed.CompatLambda;
import unnamed.DefaultCharsets;
import unnamed.EdgeToEdgeHelper;
import unnamed.FailureResult;
import unnamed.InsetsControllerImpl;
import unnamed.InsetsControllerImpl26;
import unnamed.InsetsControllerImpl35;
import unnamed.IoUtils;
import unnamed.KeyboardController;
import unnamed.KnownServers;
import unnamed.ProxiedResponse;
import unnamed.RequestProxy;
import unnamed.ServerChromeClient;
import unnamed.ServerClickListener;
import unnamed.ServerEntry;
import unnamed.ServerServiceWorkerClient;
import unnamed.ServerThreadFactory;
import unnamed.ServerWebViewClient;
import unnamed.StringExtensions;
import unnamed.StringOps;
import unnamed.StyleFunction;
import unnamed.SynchronizedLazy;
import unnamed.UrlAction;
import unnamed.UrlPolicy;
import unnamed.ViewInsets;
import unnamed.WebSettingsHelper;

public final class ServerWebViewActivity extends BaseActivity {
    public static volatile boolean debugEnabled;
    /**
     * Static, so one single-thread executor is shared by every instance of this activity and its
     * tasks run one at a time.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new ServerThreadFactory());

    public String startedUrl;
    public String pendingUrl;
    public View contentView;
    public FrameLayout webContainer;
    public ProgressBar pageProgress;
    public View loadingView;
    public View errorView;
    public TextView errorMessage;
    public Button retryButton;
    public Button closeButton;
    public FrameLayout fullscreenContainer;
    public View serverBar;
    public View serversButton;
    public View homeButton;
    /**
     * Read by updateServerBar together with dialogVisible and customView; any one of them being
     * set hides the server bar.
     */
    public boolean overlayVisible;
    public boolean dialogVisible;
    /**
     * Non-null only while a fullscreen custom view is attached to fullscreenContainer;
     * exitFullscreen clears it.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public WebView webView;
    /**
     * Host taken from the start URL in onCreate and passed to UrlPolicy.classify when deciding
     * which requests to proxy.
     */
    public String allowedHost;
    public String startUrl;
    /**
     * Evaluated once on the first isTvLayout call and reused afterwards.
     */
    public final SynchronizedLazy tvLayoutState = new SynchronizedLazy(new ActivityFunction(this, (byte) 26));
    /**
     * Volatile so a read on a thread other than the one that ran onCreate sees the agent stored
     * there; it stays empty until onCreate sets it.
     */
    public volatile String userAgent = "";
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActivityRunnable hideServerBarTask = new ActivityRunnable(this, (byte) 1);
    /**
     * Concurrent map keyed by asset path, so readAssetText can be called from several threads.
     */
    public final ConcurrentHashMap<String, String> assetCache = new ConcurrentHashMap<>();

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While the server bar is visible and nothing is fullscreen, both the down and up events
        // of the menu key are consumed so the page never sees them, and focus moves only on the up
        // event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (serverBar.getVisibility() == View.VISIBLE && customView == null) {
                if (event.getAction() == KeyEvent.ACTION_UP) focusNavButton();
                return true;
            }
        }
        // On known server pages the volume-up press calls a page-defined unmute function if the
        // page has one; the event still reaches super, so the volume changes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebView web = webView;
            if (web != null && KnownServers.findByUrl(web.getUrl()) != null) web.evaluateJavascript("window.__spnetUnmute && window.__spnetUnmute();", null);
        }
        return super.dispatchKeyEvent(event);
    }

    // Reads an asset as text once and caches it; unreadable assets yield an empty string.
    public final String readAssetText(String assetPath) {
        // Two concurrent first calls may both read the asset; the later put just stores the same
        // text again.
        String text = assetCache.get(assetPath);
        if (text == null) {
            Object result;
            try {
                InputStream stream = getAssets().open(assetPath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, DefaultCharsets.utf8), 8192);
                try {
                    result = IoUtils.readText(reader);
                } catch (Throwable e) {
                    CloseUtils.closeFinally(reader, e);
                    throw e;
                }
                reader.close();
            } catch (Throwable e) {
                result = new FailureResult(e);
            }
            // A failed read is cached as an empty string, so a missing asset is not retried on
            // later calls.
            text = (String) (result instanceof FailureResult ? "" : result);
            assetCache.put(assetPath, text);
        }
        return text;
    }

    public final void exitFullscreen() {
        View view = customView;
        // Does nothing when no fullscreen view is showing, so repeated calls are harmless.
        if (view != null) {
            // Cleared before updateServerBar runs, because that method only shows the bar when
            // customView is null.
            customView = null;
            fullscreenContainer.removeView(view);
            fullscreenContainer.setVisibility(View.GONE);
            updateServerBar(false);
            setImmersiveMode(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            WebChromeClient.CustomViewCallback callback = customViewCallback;
            // Tells the WebView the custom view is gone, and drops the callback so it is not
            // called twice.
            if (callback != null) callback.onCustomViewHidden();
            customViewCallback = null;
            WebView web = webView;
            if (web != null) web.requestFocus();
        }
    }

    public final void focusNavButton() {
        // Falls back to the home button when the servers button was hidden by the
        // SHOW_SERVERS_BUTTON extra.
        if (serversButton.getVisibility() == View.VISIBLE) serversButton.requestFocus(); else homeButton.requestFocus();
    }

    public final void handleBackPress() {
        WebView web = webView;
        boolean fullscreen = customView != null;
        boolean canGoBackInPage = false;
        // In-page history is only considered while no error view is shown, so back from an error
        // screen never replays the failed page.
        if (web != null && errorView.getVisibility() != View.VISIBLE && web.canGoBack()) {
            String url = web.getUrl();
            boolean noBackPage;
            if (url != null) {
                String withoutFragment = StringExtensions.substringBefore(url, '#', url);
                noBackPage = UrlPolicy.noBackPattern.pattern.matcher(withoutFragment).matches();
            } else {
                noBackPage = false;
            }
            if (!noBackPage) {
                ServerEntry server = KnownServers.findByUrl(web.getUrl());
                // Pages of unknown servers may always go back; known servers may turn it off
                // through disableBack.
                canGoBackInPage = server == null || !server.disableBack;
            }
        }
        boolean tvLayout = isTvLayout();
        boolean serverBarShown = serverBar.getVisibility() == View.VISIBLE && errorView.getVisibility() != View.VISIBLE;
        boolean serverBarFocused = serverBar.hasFocus();
        // Priority is fullscreen exit, then page history, then focusing the bar (TV layout only),
        // then leaving. Example: on TV with no history and the bar visible but unfocused, the
        // first back focuses the bar, and the second back, now with the bar focused, finishes the
        // activity.
        BackAction action = fullscreen ? BackAction.ExitFullscreen
                : canGoBackInPage ? BackAction.GoBackInPage
                : tvLayout && serverBarShown && !serverBarFocused ? BackAction.FocusServerBar : BackAction.Leave;
        switch (action) {
            case ExitFullscreen:
                exitFullscreen();
                return;
            case GoBackInPage:
                if (web != null) web.goBack();
                return;
            case FocusServerBar:
                focusNavButton();
                return;
            case Leave:
                finish();
                return;
            default:
                CompatLambda.unreachable();
        }
    }

    // Proxies in-app HTTPS GET requests with the page's user agent and cookies; other requests go to the WebView.
    public final WebResourceResponse interceptRequest(WebResourceRequest request) {
        String url = request.getUrl().toString();
        String method = request.getMethod();
        Set<String> headerNames = request.getRequestHeaders().keySet();
        // Only HTTPS GETs that the policy would load in-app are proxied; returning null lets the
        // WebView fetch everything else itself.
        if (method.equalsIgnoreCase("GET") && StringOps.startsWith(url, "https://", true)
                && UrlPolicy.classify(url, allowedHost) == UrlAction.LoadInApp) {
            for (String headerName : headerNames) {
                // Requests carrying a Range header, such as media seeks, are left to the WebView
                // so partial responses are not handled here.
                if (StringOps.equalsText(headerName, "Range", true)) return null;
            }
            if (!RequestProxy.bypassPattern.pattern.matcher(url).find()) {
                // Copies the headers into an ordered, mutable map, because the user agent and
                // cookies may be added to it.
                LinkedHashMap<String, String> headerMap = new LinkedHashMap<>(request.getRequestHeaders());
                boolean hasUserAgent = false;
                for (String headerName : headerMap.keySet()) {
                    if (StringOps.equalsText(headerName, "User-Agent", true)) {
                        hasUserAgent = true;
                        break;
                    }
                }
                // The header name is compared case-insensitively, so an existing "user-agent" is
                // kept; otherwise the agent recorded in onCreate is added.
                if (!hasUserAgent) headerMap.put("User-Agent", userAgent);
                String cookies = CookieManager.getInstance().getCookie(url);
                // Cookies for the URL come from the WebView's cookie store, since the proxied
                // fetch does not share the WebView's own cookie handling.
                if (cookies != null) headerMap.put("Cookie", cookies);
                ProxiedResponse fetched = RequestProxy.fetch(url, headerMap);
                // A null result from the fetch falls through to return null, so the WebView loads
                // the URL normally.
                if (fetched != null) {
                    return new WebResourceResponse(fetched.mimeType, fetched.charset, fetched.statusCode,
                            fetched.reasonPhrase, fetched.headers, fetched.body);
                }
            }
        }
        return null;
    }

    public final boolean isTvLayout() {
        return (Boolean) tvLayoutState.getValue();
    }

    // Hides or shows the system bars, using the platform controller on newer releases and flags on older ones.
    public final void setImmersiveMode(boolean enabled) {
        Window win = getWindow();
        KeyboardController keyboard = new KeyboardController(getWindow().getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        InsetsControllerImpl controller;
        // The controller is chosen by platform level: the newest and R-and-later paths get variant
        // 1, which drives the platform insets controller, and older paths get variant 0, which
        // works through legacy flags.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new InsetsControllerImpl35(win, keyboard, (byte) 1);
        } else if (sdk >= Build.VERSION_CODES.R) {
            controller = new InsetsControllerImpl(win, keyboard, (byte) 1);
        } else if (sdk >= Build.VERSION_CODES.O) {
            controller = new InsetsControllerImpl26(win, keyboard, (byte) 0);
        } else {
            controller = new InsetsControllerImpl(win, keyboard, (byte) 0);
        }
        byte variant = controller.variant;
        Object platformController = controller.controller;
        // Enabling sets the transient-bars behaviour first, then hides the bars; the disabling
        // branch below mirrors this by showing them.
        if (enabled) {
            controller.setTransientBarsBehavior();
            switch (variant) {
                case 0:
                    // Variant 0 walks single-bit type values up to 512 and turns the ones it
                    // recognises into legacy system UI flags.
                    for (int type = 1; type <= 512; type <<= 1) {
                        if ((0x207 & type) != 0) {
                            if (type != 1) {
                                if (type != 2) {
                                    if (type == 8) {
                                        ((KeyboardController) platformController).impl.hide();
                                    }
                                } else {
                                    controller.setSystemUiFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                }
                            } else {
                                controller.setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    }
                    break;
                default:
                    ((WindowInsetsController) platformController).hide(519);
                    break;
            }
            return;
        }
        switch (variant) {
            case 0:
                for (int type = 1; type <= 512; type <<= 1) {
                    if ((0x207 & type) != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 8) {
                                    ((KeyboardController) platformController).impl.show();
                                }
                            } else {
                                controller.unsetSystemUiFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        } else {
                            controller.unsetSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN);
                            // Showing the status bar also clears the window-level fullscreen flag,
                            // so the bar is not kept hidden by the window.
                            controller.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }
                break;
            default:
                ((WindowInsetsController) platformController).show(519);
                break;
        }
    }

    public final void showError(int messageRes, boolean retryable) {
        errorMessage.setText(messageRes);
        loadingView.setVisibility(View.GONE);
        pageProgress.setVisibility(View.GONE);
        WebView web = webView;
        // INVISIBLE rather than GONE keeps the WebView's layout, so a retry can show it again
        // without relayout.
        if (web != null) web.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(retryable ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // Focus goes to the button that is actually visible, so D-pad users land on Retry or, when
        // retry is not offered, on Close.
        if (retryable) retryButton.requestFocus(); else closeButton.requestFocus();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String target = getIntent().getStringExtra("com.solderix.companion.extra.URL");
        // A missing extra becomes an empty string, which extractHost checks like any other URL.
        if (target == null) target = "";
        String host = UrlPolicy.extractHost(target);
        // Without a usable host the activity finishes before any layout is set, so none of the
        // later fields are initialised.
        if (host == null) {
            finish();
            return;
        }
        startUrl = target;
        allowedHost = host;
        AppContextHolder.context = getApplicationContext();
        EdgeToEdgeHelper.enable(this, new BarStyle(0, 0, 2, new StyleFunction((byte) 24)), new BarStyle(0, 0, 2, new StyleFunction((byte) 24)));
        setContentView(R.layout.activity_server_webview);
        // Keeps the screen on for as long as this window is showing, for example during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        contentView = findViewById(R.id.content);
        webContainer = findViewById(R.id.web_container);
        pageProgress = findViewById(R.id.page_progress);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        errorMessage = findViewById(R.id.error_message);
        retryButton = findViewById(R.id.retry_button);
        closeButton = findViewById(R.id.close_button);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        serverBar = findViewById(R.id.server_bar);
        retryButton.setOnClickListener(new ServerClickListener(this, (byte) 0));
        closeButton.setOnClickListener(new ServerClickListener(this, (byte) 1));
        serversButton = findViewById(R.id.servers_button);
        homeButton = findViewById(R.id.home_button);
        // The servers button is shown unless the caller passes false.
        serversButton.setVisibility(getIntent().getBooleanExtra("com.solderix.companion.extra.SHOW_SERVERS_BUTTON", true) ? View.VISIBLE : View.GONE);
        serversButton.setOnClickListener(new ServerClickListener(this, (byte) 2));
        homeButton.setOnClickListener(new ServerClickListener(this, (byte) 3));
        ViewInsets.setInsetsListener(contentView, new CompatLambda((byte) 26));
        String name = getIntent().getStringExtra("com.solderix.companion.extra.NAME");
        if (name == null) name = "";
        ((TextView) findViewById(R.id.loading_text)).setText(getString(R.string.loading_server, name));
        ((TextView) findViewById(R.id.server_name)).setText(name);
        // TV sizes are given in dp and converted with the density: at density 2.0 the bar is 128
        // px tall, with 96 px side padding and 32 px top padding.
        if (isTvLayout()) {
            float density = getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = serverBar.getLayoutParams();
            params.height = (int) (64.0f * density);
            serverBar.setLayoutParams(params);
            int horizontalPadding = (int) (48.0f * density);
            serverBar.setPadding(horizontalPadding, (int) (16.0f * density), horizontalPadding, 0);
        }
        // Sets the initial bar state; no overlay, dialog or fullscreen view exists yet, so the bar
        // is shown if it was hidden.
        updateServerBar(false);
        WebView created;
        try {
            // Constructing a WebView throws a RuntimeException when no WebView provider is
            // available; that case ends in a non-retryable error screen.
            created = new WebView(this);
        } catch (RuntimeException e) {
            created = null;
        }
        if (created == null) {
            showError(R.string.error_webview_unavailable, false);
            return;
        }
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings settings = created.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Together with the settings above, this blocks local file and content access, pop-up
        // windows, geolocation and mixed HTTP content on HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setGeolocationEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebSettingsHelper.applyApi26(settings);
        }
        // The TV suffix is added only when the device uses the TV layout and the caller has not
        // passed false for the TV_LAYOUT extra.
        if (isTvLayout() && getIntent().getBooleanExtra("com.solderix.companion.extra.TV_LAYOUT", true)) {
            settings.setUserAgentString(settings.getUserAgentString() + " Android TV");
        }
        // Recorded after any suffix, so proxied requests send the same agent as the WebView.
        userAgent = settings.getUserAgentString();
        CookieManager.getInstance().setAcceptCookie(true);
        created.setBackgroundColor(getColor(R.color.player_background));
        created.setFocusable(true);
        created.setFocusableInTouchMode(true);
        // The WebView starts invisible and sits behind the loading view.
        created.setVisibility(View.INVISIBLE);
        created.setWebViewClient(new ServerWebViewClient(this));
        created.setWebChromeClient(new ServerChromeClient(this));
        // The service-worker client is process-wide, which is why onDestroy resets it to null.
        ServiceWorkerController.getInstance().setServiceWorkerClient(new ServerServiceWorkerClient(this));
        webView = created;
        webContainer.addView(created, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registers the back callback, which routes back presses for this activity into this
        // class.
        InsetsControllerImpl.addBackCallback((BackDispatcher) backDispatcherLazy.getValue(), this, new ActivityCallback(this, (byte) 3));
        created.loadUrl(startUrl);
    }

    @Override
    public final void onDestroy() {
        // Resets the process-wide service-worker client so it no longer points at this destroyed
        // activity.
        if (webView != null) ServiceWorkerController.getInstance().setServiceWorkerClient(null);
        WebView web = webView;
        if (web != null) {
            ViewParent parent = web.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            // The WebView is detached from its parent before destroy() is called.
            if (group != null) group.removeView(web);
            web.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Cancels any pending bar-hiding task so it cannot run while the activity is paused.
        handler.removeCallbacks(hideServerBarTask);
        WebView web = webView;
        if (web != null) web.onPause();
        // Writes the in-memory cookies to storage so the session survives if the process is
        // killed.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView web = webView;
        if (web != null) web.onResume();
        // Posted rather than run directly, so the task runs after onResume has returned.
        handler.post(hideServerBarTask);
    }

    @Override
    public final void onStop() {
        super.onStop();
        WebView web = webView;
        // Pauses every video and audio element on the page so playback stops once the activity is
        // no longer visible.
        if (web != null) web.evaluateJavascript("document.querySelectorAll('video,audio').forEach(function (media) { media.pause(); });", null);
    }

    // The server bar is shown only while no overlay, dialog or fullscreen view is active.
    public final void updateServerBar(boolean animated) {
        boolean show = !overlayVisible && !dialogVisible && customView == null;
        // Returns early when the bar is already in the wanted state, which also avoids starting an
        // empty transition.
        if ((serverBar.getVisibility() == View.VISIBLE) == show) return;
        // Before hiding the bar, focus moves from it to the WebView, so focus is not left on a
        // hidden view.
        if ((!show) && serverBar.hasFocus() && webView != null) webView.requestFocus();
        // Animates the visibility change over 180 ms with an automatic transition on the content
        // root.
        if (animated) TransitionManager.beginDelayedTransition((ViewGroup) contentView, new AutoTransition().setDuration(180L));
        serverBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

/*
 * Bridges WebView callbacks to ServerWebViewActivity, using the activity's fields as shared state.
 * onPageStarted records startedUrl. Main-frame failures set pendingUrl and call showError, and
 * while pendingUrl is set, handlePageLoaded leaves the loading view in place. Every history update
 * sets overlayVisible from OverlayUrls and refreshes the server bar. Requests not rewritten here
 * fall back to the activity's interceptRequest, and a lost render process recreates the activity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solderix.companion.R;
import com.solderix.companion.web.ServerWebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * WebViewClient for ServerWebViewActivity. It routes main-frame navigations through UrlPolicy,
 * turns main-frame load and SSL failures into error pages, and fetches the backend embed page
 * itself so a script can be added to it.
 */
public final class ServerWebViewClient extends WebViewClient {

    /**
     * The owning activity; its pendingUrl, startedUrl, allowedHost and loadingView fields carry
     * state between these callbacks.
     */
    public final ServerWebViewActivity activity;

    public ServerWebViewClient(ServerWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Runs the site fix scripts for known channel pages and replaces the loading view
     * with the page, unless an error page is pending.
     */
    public final void handlePageLoaded(WebView webview, String url) {
        // A non-null pendingUrl means an error page is being shown for this load, so neither the
        // scripts nor the page reveal run.
        if (activity.pendingUrl == null)
        {
            ChannelType channelType = ChannelUrls.getScriptAssetFor(url);
            if (channelType != null)
            {
                // Empty text from readAssetText counts as no script. The channel-specific script
                // runs first, then the sound script.
                String script = activity.readAssetText(channelType.assetPath);
                if (script.length() > 0)
                {
                    webview.evaluateJavascript(script, null);
                }
                script = activity.readAssetText("site-fixes/sound-on.js");
                if (script.length() > 0)
                {
                    webview.evaluateJavascript(script, null);
                }
            }
            View loadingView = activity.loadingView;
            if (loadingView == null)
            {
                // The helper reports the missing field; the throw null ends this path with a
                // NullPointerException should the helper return. The same pattern guards
                // allowedHost below.
                ObjectEquality.throwUninitialized("loadingView");
                throw null;
            }
            // The swap runs only while the page is hidden or the loading view still shows. This
            // method runs on both commit-visible and finished, so the fix scripts are evaluated on
            // each call.
            if (webview.getVisibility() != View.VISIBLE || loadingView.getVisibility() == View.VISIBLE)
            {
                loadingView.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.requestFocus();
            }
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webview, String url, boolean isReload) {
        boolean matched;
        if (url != null)
        {
            String withoutFragment = StringExtensions.substringBefore(url, '#', url);
            matched = OverlayUrls.pattern.pattern.matcher(withoutFragment).find();
        } else
        {
            matched = false;
        }
        // A null URL clears the flag. updateServerBar(true) runs on every history update either
        // way.
        activity.overlayVisible = matched;
        activity.updateServerBar(true);
    }

    @Override
    public final void onPageCommitVisible(WebView webview, String url) {
        handlePageLoaded(webview, url);
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        handlePageLoaded(webview, url);
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        // Kept so that a later refused SSL error with no visible page can use the navigation's
        // starting URL as pendingUrl.
        activity.startedUrl = url;
    }

    @Override
    public final void onReceivedError(WebView webview, WebResourceRequest webresourcerequest, WebResourceError weberror) {
        // Failures of subresources and subframes are ignored, so only a failing main document is
        // replaced by an error page.
        if (!webresourcerequest.isForMainFrame())
        {
            return;
        }
        // Setting pendingUrl also stops handlePageLoaded from revealing the failed page.
        activity.pendingUrl = webresourcerequest.getUrl().toString();
        int messageRes;
        switch (weberror.getErrorCode())
        {
        case ERROR_FAILED_SSL_HANDSHAKE:
            messageRes = R.string.error_secure_connection;
            break;

        // DNS, timeout, I/O and connect failures count as offline; any code not listed gets the
        // generic message.
        case ERROR_HOST_LOOKUP:
        case ERROR_TIMEOUT:
        case ERROR_IO:
        case ERROR_CONNECT:
            messageRes = R.string.error_offline;
            break;

        default:
            messageRes = R.string.error_generic;
            break;
        }
        if (messageRes == R.string.error_offline)
        {
            String allowedHost = activity.allowedHost;
            if (allowedHost == null)
            {
                ObjectEquality.throwUninitialized("allowedHost");
                throw null;
            }
            // An offline-type failure while the allowed host is on the local network shows the
            // local-network message instead. For example, a timeout against such a host gives
            // error_local_network.
            if (UrlPolicy.isLocalNetworkHost(allowedHost))
            {
                messageRes = R.string.error_local_network;
            }
        }
        activity.showError(messageRes, true);
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        Uri uri = Uri.parse(sslerror.getUrl());
        String host = uri.getHost();
        String url = sslerror.getUrl();
        String allowedHost = activity.allowedHost;
        if (allowedHost == null)
        {
            ObjectEquality.throwUninitialized("allowedHost");
            throw null;
        }
        // Whether UrlPolicy would load this URL in the app under the current allowed host decides
        // if the certificate is examined further.
        boolean loadsInApp = UrlPolicy.classify(url, allowedHost) == UrlAction.LoadInApp;
        boolean untrusted = sslerror.hasError(SslError.SSL_UNTRUSTED);
        boolean idMismatch = sslerror.hasError(SslError.SSL_IDMISMATCH);
        boolean invalid = sslerror.hasError(SslError.SSL_INVALID);
        boolean expired = sslerror.hasError(SslError.SSL_EXPIRED);
        boolean notYetValid = sslerror.hasError(SslError.SSL_NOTYETVALID);
        boolean dateInvalid = sslerror.hasError(SslError.SSL_DATE_INVALID);
        // Only in-app pages whose certificate has nothing but a date problem are checked further.
        if (loadsInApp && (expired || notYetValid || dateInvalid) && !untrusted && !idMismatch && !invalid && host != null)
        {
            SslCertificate sslcertificate = sslerror.getCertificate();
            X509Certificate certificate = null;
            // Android Q and later expose the X509Certificate directly. Older versions rebuild it
            // from the encoded bytes in the certificate's saved-state bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                certificate = sslcertificate.getX509Certificate();
            } else
            {
                Bundle bundle = SslCertificate.saveState(sslcertificate);
                if (bundle != null)
                {
                    byte[] bytes = bundle.getByteArray("x509-certificate");
                    if (bytes != null)
                    {
                        try
                        {
                            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                                    .generateCertificate(new ByteArrayInputStream(bytes));
                        } catch (Throwable e)
                        {
                            // A parse failure leaves certificate null; the check task still runs
                            // and receives null.
                            certificate = null;
                        }
                    }
                }
            }
            // The decision is handed to CertificateCheckTask on the background executor, together
            // with the handler. This method neither proceeds nor cancels for these errors.
            ServerWebViewActivity.backgroundExecutor.execute(new CertificateCheckTask(host, uri, certificate,
                    activity, sslerrorhandler, webview, sslerror));
            return;
        }
        // Every other SSL error is refused. If the WebView already shows a page, no error screen
        // follows.
        sslerrorhandler.cancel();
        if (webview.getVisibility() == View.VISIBLE)
        {
            return;
        }
        String startedUrl = activity.startedUrl;
        // The error page records startedUrl, or the failing URL when no load has started.
        activity.pendingUrl = startedUrl == null ? sslerror.getUrl() : startedUrl;
        activity.showError(R.string.error_secure_connection, true);
    }

    @Override
    public final boolean onRenderProcessGone(WebView webview, RenderProcessGoneDetail renderprocessgonedetail) {
        // Recreating the activity builds a new WebView. Returning true tells the WebView the app
        // handled the crash, so the app process is not killed.
        activity.recreate();
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest webresourcerequest) {
        String url = webresourcerequest.getUrl().toString();
        WebResourceResponse response = null;
        // Only GET requests with a non-blank URL can be rewritten; all others go straight to the
        // activity's interceptor.
        if (StringOps.equalsText(webresourcerequest.getMethod(), "GET", true) && !StringExtensions.isBlank(url))
        {
            URI uri;
            try
            {
                uri = new URI(StringExtensions.trim(url).toString());
            } catch (Throwable e)
            {
                // An unparseable URL leaves uri null, and the request falls through to the
                // activity's interceptor.
                uri = null;
            }
            if (uri != null)
            {
                String scheme = uri.getScheme();
                String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                if (ObjectEquality.areEqual(lowerScheme, "http") || ObjectEquality.areEqual(lowerScheme, "https"))
                {
                    String host = uri.getHost();
                    String lowerHost = host != null ? host.toLowerCase(Locale.ROOT) : null;
                    // The host is lowercased first, so a mixed-case backend host still matches.
                    if (IterableOps.contains(ChannelUrls.backendHosts, lowerHost))
                    {
                        String path = uri.getPath();
                        // The backend's embed page is fetched here so the sound fix can be put into its HTML.
                        if ((path == null ? "" : path).endsWith("/embed.html"))
                        {
                            String script = activity.readAssetText("site-fixes/sound-on.js");
                            // Without the sound script there is nothing to inject, so the request
                            // is left to the activity.
                            if (script.length() != 0)
                            {
                                try
                                {
                                    // The request headers are copied into a mutable map.
                                    // User-Agent is added only when no header matches it
                                    // case-insensitively. The WebView's cookies for the URL are
                                    // attached because this fetch runs outside the WebView.
                                    LinkedHashMap<String, String> headers =
                                            new LinkedHashMap<>(webresourcerequest.getRequestHeaders());
                                    boolean hasUserAgent = false;
                                    for (String name : headers.keySet())
                                    {
                                        if (StringOps.equalsText(name, "User-Agent", true))
                                        {
                                            hasUserAgent = true;
                                            break;
                                        }
                                    }
                                    if (!hasUserAgent)
                                    {
                                        headers.put("User-Agent", activity.userAgent);
                                    }
                                    String cookie = CookieManager.getInstance().getCookie(url);
                                    if (cookie != null)
                                    {
                                        headers.put("Cookie", cookie);
                                    }
                                    ProxiedResponse fetched = RequestProxy.fetch(url, headers);
                                    if (fetched != null)
                                    {
                                        // A non-200 or non-HTML response is dropped after its body
                                        // is closed, and the activity's interceptor then handles
                                        // the request.
                                        if (fetched.statusCode != 200
                                                || !fetched.mimeType.equalsIgnoreCase("text/html"))
                                        {
                                            fetched.body.close();
                                        } else
                                        {
                                            String charsetName = fetched.charset;
                                            if (charsetName == null)
                                            {
                                                // UTF-8 is assumed when the response names no
                                                // charset. The same charset decodes the body,
                                                // re-encodes the rewritten HTML and labels the
                                                // response.
                                                charsetName = "UTF-8";
                                            }
                                            String html;
                                            try (InputStream body = fetched.body)
                                            {
                                                ByteArrayOutputStream stream =
                                                        new ByteArrayOutputStream(Math.max(8192, body.available()));
                                                byte[] buffer = new byte[8192];
                                                for (int read = body.read(buffer); read >= 0; read = body.read(buffer))
                                                {
                                                    stream.write(buffer, 0, read);
                                                }
                                                html = new String(stream.toByteArray(), Charset.forName(charsetName));
                                            }
                                            String injected = ChannelUrls.injectScript(html, script);
                                            // Served with status 200, the fetched reason phrase
                                            // and headers, and the rewritten body.
                                            response = new WebResourceResponse("text/html", charsetName, 200,
                                                    fetched.reasonPhrase, fetched.headers,
                                                    new ByteArrayInputStream(injected.getBytes(Charset.forName(charsetName))));
                                        }
                                    }
                                } catch (Throwable e)
                                {
                                    // Any failure while fetching or rewriting falls back to the
                                    // activity's interceptor instead of failing the load.
                                    response = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (response == null)
        {
            // Every request not rewritten above gets the activity interceptor's result, null
            // included, as is.
            response = activity.interceptRequest(webresourcerequest);
        }
        return response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webresourcerequest) {
        // Subframe navigations are never overridden; returning false lets the WebView load them.
        if (webresourcerequest.isForMainFrame())
        {
            String url = webresourcerequest.getUrl().toString();
            String allowedHost = activity.allowedHost;
            if (allowedHost == null)
            {
                ObjectEquality.throwUninitialized("allowedHost");
                throw null;
            }
            // LoadInApp lets the WebView load the URL. OpenExternal opens it in a browser, with a
            // long toast if none opens. Block swallows the navigation.
            switch (UrlPolicy.classify(url, allowedHost))
            {
            case LoadInApp:
                break;

            case OpenExternal:
                if (!ExternalLinks.openInBrowser(activity, url))
                {
                    // true is returned even when no browser opened, so the WebView never loads an
                    // external URL itself.
                    Toast.makeText(activity, R.string.no_browser_title, Toast.LENGTH_LONG).show();
                }
                return true;

            case Block:
                return true;

            default:
                CompatLambda.unreachable();
                return false;
            }
        }
        return false;
    }
}

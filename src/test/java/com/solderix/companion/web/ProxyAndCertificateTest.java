/*
 * Exercises the web screen's request proxy and SSL error handling against a loopback HTTPS server.
 * Each test builds the server from a generated keystore whose leaf chains to a test CA, pins
 * SystemClock to the trusted time, points the default HTTPS socket factory and trust-store
 * properties at that chain, and opens ServerWebViewActivity on it. Tests then call the captured
 * WebViewClient directly.
 */
package com.solderix.companion.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.*;
import android.os.*;
import android.webkit.*;
import com.solderix.companion.R;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.*;
import java.util.*;
import javax.net.ssl.*;
import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProxyAndCertificateTest {
    /**
     * One folder for the class; the keystore file under it backs both the server and the trust
     * store.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    /**
     * The single instant, in epoch milliseconds, used both as the trust manager's clock and as
     * SystemClock's time.
     */
    static final long JUNE_2020 = 1590969600000L;
    X509Certificate leaf, ca;
    /**
     * A fresh copy per test instance, restored in stop() so trust-store and proxy properties do
     * not leak between tests.
     */
    final Properties saved = (Properties) System.getProperties().clone();
    HttpsServer server;
    String base;
    ServerWebViewActivity activity;
    WebViewClient client;

    @Before
    public void start() throws Exception {
        var keys = KeyStore.getInstance(TestCertificates.serverKeyStore(dir.getRoot()), "changeit".toCharArray());
        leaf = (X509Certificate) keys.getCertificate("server");
        // The second chain entry is taken as the CA and is the only trust anchor.
        ca = (X509Certificate) keys.getCertificateChain("server")[1];
        var kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(keys, "changeit".toCharArray());
        var tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), new TrustManager[] {
            new ChainTrustManager(new LinkedHashSet<>(Set.of(new TrustAnchor(ca, null))), c -> JUNE_2020)}, null);
        SystemClock.setCurrentTimeMillis(JUNE_2020);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ProxyAndCertificateTest::reply);
        server.start();
        base = "https://localhost:" + server.getAddress().getPort() + "/";
        // HttpsURLConnections created after this use the server's context, so requests to base
        // validate against the test CA.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", dir.getRoot() + "/keys.p12"); // has the CA
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        activity = Robolectric.buildActivity(ServerWebViewActivity.class, new Intent()
                .putExtra("com.solderix.companion.extra.URL", base).putExtra("com.solderix.companion.extra.NAME", "T")).setup().get();
        client = shadowOf(activity.webView).getWebViewClient();
    }

    @After
    public void stop() {
        server.stop(0);
        System.setProperties(saved);
    }

    static void reply(HttpExchange x) throws IOException {
        var in = x.getRequestHeaders();
        // Echoes the forwarded User-Agent and Cookie so tests can read them from the body.
        var page = ("<head>" + in.getFirst("User-Agent") + in.getFirst("Cookie")).getBytes();
        x.getResponseHeaders().add("Content-Type", "text/html; charset=ISO-8859-1");
        x.getResponseHeaders().add("Etag", "v1");
        // 200 for paths ending embed.html and 203 otherwise, so a test can see the status is
        // passed through.
        x.sendResponseHeaders(x.getRequestURI().getPath().endsWith("embed.html") ? 200 : 203, page.length);
        x.getResponseBody().write(page);
        x.close();
    }

    static WebResourceRequest get(String url, String... header) {
        return org.robolectric.util.ReflectionHelpers.createDelegatingProxy(WebResourceRequest.class, new Object() {
            public Uri getUrl() { return Uri.parse(url); }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return header.length > 0 ? Map.of(header[0], header[1]) : Map.of(); }
        });
    }

    String fetch(String url, String... header) throws IOException {
        var r = client.shouldInterceptRequest(activity.webView, get(url, header));
        // null means the client left the request to WebView; otherwise mime, encoding, status,
        // Etag and body are joined by spaces.
        return r == null ? null : r.getMimeType() + " " + r.getEncoding() + " " + r.getStatusCode() + " "
                + r.getResponseHeaders().get("Etag") + " " + new String(r.getData().readAllBytes());
    }

    @Test
    public void getsAreProxiedAndEmbedsGetSoundOn() throws Exception {
        CookieManager.getInstance().setCookie(base, "a=b");
        // The cookie from CookieManager and the activity's user agent reach the server, and type,
        // charset, status 203 and Etag come back unchanged.
        assertEquals("text/html ISO-8859-1 203 v1 <head>" + activity.userAgent + "a=b", fetch(base));
        assertNotNull(ShadowServiceWorkerController.client.shouldInterceptRequest(get(base)));
        var backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", ProxyAndCertificateTest::reply);
        backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Plain-HTTP fetches then go through the system proxy to backend, whatever host the URL
        // names.
        System.setProperty("http.proxyPort", "" + backend.getAddress().getPort());
        var page = fetch("http://backend.plusbox.tv/x/embed.html");
        backend.stop(0);
        // The embed page is answered 200 and gets a script mentioning __spnetUnmute right after
        // <head>.
        assertTrue(page, page.matches("(?s)text/html ISO-8859-1 200 v1 <head><script>.*__spnetUnmute.*</script>.*"));
    }

    @Test
    public void rangeMediaAndFailedGetsGoToWebView() throws Exception {
        // A range header, an .M3U8 path followed by a query, and a request to a stopped server all
        // return null.
        assertNull(fetch(base, "range", "bytes=0-"));
        assertNull(fetch(base + "a.M3U8?x"));
        server.stop(0);
        assertNull(fetch(base));
    }

    String sslError(X509Certificate certificate, int... errors) throws Exception {
        var handler = new SslErrorHandler();
        var error = new SslError(errors[0], new SslCertificate(certificate), base);
        for (int e : errors) error.addError(e);
        client.onReceivedSslError(activity.webView, handler, error);
        // Waiting on a no-op task submitted after the check, then idling the main looper, lets the
        // decision reach the handler before it is read.
        ServerWebViewActivity.backgroundExecutor.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
        return (shadowOf(handler).wasProceedCalled() ? "proceed" : "") + (shadowOf(handler).wasCancelCalled() ? "cancel" : "");
    }

    @Test
    public void dateOnlyErrorProceedsIfLeafValidAtTrustedTime() throws Exception {
        // With only SSL_EXPIRED, the leaf is accepted at the pinned time.
        assertEquals("proceed", sslError(leaf, SslError.SSL_EXPIRED));
    }

    @Test
    public void otherSslErrorsAreCancelled() throws Exception {
        // Any extra error cancels and shows the secure-connection message.
        assertEquals("cancel", sslError(leaf, SslError.SSL_EXPIRED, SslError.SSL_UNTRUSTED));
        assertEquals(activity.getString(R.string.error_secure_connection), "" + activity.errorMessage.getText());
        // The CA certificate presented as the site certificate is cancelled.
        assertEquals("cancel", sslError(ca, SslError.SSL_EXPIRED));
        // Moving SystemClock 400 days on makes the same leaf cancel.
        SystemClock.setCurrentTimeMillis(JUNE_2020 + 400 * 86400000L);
        assertEquals("cancel", sslError(leaf, SslError.SSL_EXPIRED));
    }
}

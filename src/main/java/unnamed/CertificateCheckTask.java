package unnamed;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.solderix.companion.R;
import com.solderix.companion.web.ServerWebViewActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashSet;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks a certificate that failed only on its dates at the trusted time: a handshake with the host whose chain
 * ChainTrustManager validates against the platform's anchors at the network time (else the device clock). It
 * passes when the handshake succeeds and the server's leaf is the certificate of the error; the error's handler
 * then proceeds, else it is cancelled.
 */
public final class CertificateCheckTask implements Runnable {
    public final String host;
    public final Uri uri;
    public final X509Certificate certificate;
    public final ServerWebViewActivity activity;
    public final SslErrorHandler handler;
    public final WebView webView;
    public final SslError error;

    public CertificateCheckTask(String host, Uri uri, X509Certificate certificate, ServerWebViewActivity activity,
            SslErrorHandler handler, WebView webView, SslError error) {
        this.host = host;
        this.uri = uri;
        this.certificate = certificate;
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.error = error;
    }

    /** The trusted instant: the network time where it answers, else the device clock. */
    public static long trustedNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                return SystemClock.currentNetworkTimeClock().millis();
            } catch (RuntimeException e) {
                // No network time: the device clock is used.
            }
        }
        return System.currentTimeMillis();
    }

    @Override
    public void run() {
        boolean passed;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            LinkedHashSet anchors = new LinkedHashSet();
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    for (X509Certificate issuer : ((X509TrustManager) manager).getAcceptedIssuers()) {
                        anchors.add(new TrustAnchor(issuer, null));
                    }
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new ChainTrustManager(anchors, chain -> trustedNow())}, null);
            int port = uri.getPort() > 0 ? uri.getPort() : 443;
            Socket plain = new Socket();
            plain.connect(new InetSocketAddress(host, port), (int) Durations.defaultTimeout);
            plain.setSoTimeout((int) Durations.defaultTimeout);
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true)) {
                socket.startHandshake();
                passed = certificate != null && certificate.equals(socket.getSession().getPeerCertificates()[0]);
            }
        } catch (Exception e) {
            passed = false;
        }
        boolean result = passed;
        activity.runOnUiThread(() -> finish(result));
    }

    /** On the main thread: proceed, or cancel and show the secure-connection error unless a page shows. */
    public void finish(boolean passed) {
        if (passed) {
            handler.proceed();
            return;
        }
        handler.cancel();
        if (webView.getVisibility() == View.VISIBLE) {
            return;
        }
        activity.pendingUrl = activity.startedUrl == null ? error.getUrl() : activity.startedUrl;
        activity.showError(R.string.error_secure_connection, true);
    }
}

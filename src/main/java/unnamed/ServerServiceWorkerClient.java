/*
 * Each service worker request is passed to the activity's interceptRequest, so its decision
 * applies to worker fetches as well. A null return lets the WebView load the request itself.
 */
package unnamed;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.solderix.companion.web.ServerWebViewActivity;

/**
 * Service worker requests take the same path as the page's own.
 */
public final class ServerServiceWorkerClient extends ServiceWorkerClient {
    public final ServerWebViewActivity activity;

    public ServerServiceWorkerClient(ServerWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        return activity.interceptRequest(request);
    }
}

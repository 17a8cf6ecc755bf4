package unnamed;

import com.solderix.companion.SpNetApplication;

/**
 * Looks up the configured server of a URL.
 */
public abstract class KnownServers {
    /** The configured server on the URL's host, else null. */
    public static ServerEntry findByUrl(String url) {
        String host = url != null ? UrlPolicy.extractHost(url) : null;
        if (host == null) {
            return null;
        }
        AppConfig config = ((SpNetApplication) AppContextHolder.context).configRepository.config;
        for (Object item : config.servers) {
            ServerEntry server = (ServerEntry) item;
            if (host.equals(UrlPolicy.extractHost(server.url))) {
                return server;
            }
        }
        return null;
    }
}

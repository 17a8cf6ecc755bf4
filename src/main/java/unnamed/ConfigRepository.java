package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The current config: the saved file, else the shipped defaults. refresh fetches the config's configUrl on the
 * app scope, saves it and publishes it on updates; a failure keeps the current config.
 */
public final class ConfigRepository {
    public final File file;
    public final AppScope scope;
    public final EventFlow updates = FlowFactory.create(0, 1);
    public volatile AppConfig config;

    public ConfigRepository(File file, AppScope scope, ConfigDefaultsTask defaults) {
        this.file = file;
        this.scope = scope;
        AppConfig saved = null;
        if (file.exists()) {
            try {
                saved = AppConfig.parse(new String(Files.readAllBytes(file.toPath()), DefaultCharsets.utf8));
            } catch (Exception e) {
                saved = null;
            }
        }
        config = saved != null ? saved : (AppConfig) defaults.invoke();
    }

    /** Fetches the config when the saved file is missing or older than maxAgeMs; returns the launched job. */
    public RefreshJob refresh(long maxAgeMs) {
        return CoroutineLauncher.launch(scope, null, () -> {
            boolean fresh = file.exists() && System.currentTimeMillis() - file.lastModified() < maxAgeMs;
            String url = config.configUrl;
            if (fresh || url == null || url.isEmpty()) {
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout((int) Durations.defaultTimeout);
                connection.setReadTimeout((int) Durations.defaultTimeout);
                try {
                    if (connection.getResponseCode() != 200) {
                        return;
                    }
                    String text;
                    try (InputStream body = connection.getInputStream(); Reader reader = new InputStreamReader(body, DefaultCharsets.utf8)) {
                        text = IoUtils.readText(reader);
                    }
                    AppConfig fetched = AppConfig.parse(text);
                    Files.write(file.toPath(), text.getBytes(DefaultCharsets.utf8));
                    config = fetched;
                    updates.tryEmit(fetched);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // The current config stays.
            }
        }, 0);
    }
}

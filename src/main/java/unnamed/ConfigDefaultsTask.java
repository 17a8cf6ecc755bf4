package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The default config: the asset app-config.json shipped with the app.
 */
public final class ConfigDefaultsTask implements NoArgFunction {
    public final int id;

    public ConfigDefaultsTask(int id, Object unused) {
        this.id = id;
    }

    @Override
    public Object invoke() {
        try (Reader reader = new InputStreamReader(AppContextHolder.context.getAssets().open("app-config.json"), DefaultCharsets.utf8)) {
            return AppConfig.parse(IoUtils.readText(reader));
        } catch (Exception e) {
            throw new IllegalStateException("The shipped app-config.json cannot be read", e);
        }
    }
}

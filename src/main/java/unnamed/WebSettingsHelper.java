package unnamed;

import android.webkit.WebSettings;

public abstract class WebSettingsHelper {
    /** Settings that need API 26: safe browsing on. */
    public static void applyApi26(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }
}

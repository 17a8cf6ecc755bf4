package unnamed;

import java.net.URI;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * The host sets hold lowercase names, because callers lowercase the host before looking it up.
 */
public abstract class ChannelUrls {
    public static final Set plusboxHosts = SetBuilders.setOf(new String[] {
        "plusbox.tv", "www.plusbox.tv"
    });
    public static final Set backendHosts;
    public static final PatternMatcher headPattern;

    public ChannelUrls() {
    }

    static {
        backendHosts = Collections.singleton("backend.plusbox.tv");
        // This matches "<head>" or "<head" followed by whitespace and attributes. "<header>" does
        // not match, because "head" must be followed by whitespace or '>'.
        headPattern = new PatternMatcher("<head(\\s[^>]*)?>", 0);
    }

    /**
     * <p>
     * Injects a JavaScript &lt;script&gt; block into the HTML immediately
     * after the opening &lt;head&gt; tag.
     * Falls back to prepending the script if no &lt;head&gt; tag is found.
     * </p>
     * @param html The HTML content.
     * @param script The JavaScript code to inject.
     * @return The HTML content with the injected script.
     */
    public static final String injectScript(String html, String script) {
        // "</script" inside the script is written as "<\/script" so it cannot close the inline
        // block early.
        String block = (new StringBuilder("<script>")).append(StringOps.replace(script, "</script", "<\\/script", true)).append("</script>").toString();
        RegexMatch match = PatternMatcher.find(headPattern, html);
        if (match == null) {
            return block.concat(html);
        }
        // The split falls just past the tag's '>'. For "<html><head><title>", "<head>" spans
        // 6..11, so split is 12 and the block lands before "<title>".
        int split = match.range().last + 1;
        return (new StringBuilder()).append(html.substring(0, split)).append(block).append(html.substring(split)).toString();
    }

    /**
     * <p>
     * Returns the ChannelType if the URL matches a known channel host.
     * </p>
     * @param url The URL string to match against known channel hosts.
     * @return The ChannelType if matched, or null otherwise.
     */
    public static final ChannelType getScriptAssetFor(String url) {
        ChannelType channelType = null;
        // A blank, unparseable, non-http(s) or hostless URL returns null.
        if (url != null && !StringExtensions.isBlank(url)) {
            URI uri;
            try {
                uri = new URI(StringExtensions.trim(url).toString());
            } catch (Throwable e) {
                uri = null;
            }
            if (uri != null) {
                String scheme = uri.getScheme();
                String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                if (ObjectEquality.areEqual(lowerScheme, "http") || ObjectEquality.areEqual(lowerScheme, "https")) {
                    String host = uri.getHost();
                    if (host != null) {
                        String lowerHost = host.toLowerCase(Locale.ROOT);
                        if (plusboxHosts.contains(lowerHost)) {
                            channelType = ChannelType.PlusboxChannelRow;
                        } else if (lowerHost.equals("172.28.254.2")) {
                            channelType = ChannelType.TvServer172ChannelPanel;
                        }
                    }
                }
            }
        }
        return channelType;
    }
}

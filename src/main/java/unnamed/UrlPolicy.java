package unnamed;

import java.net.URI;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Which URLs the server web screen loads itself, opens in a browser or blocks.
 */
public abstract class UrlPolicy {
    /** A server's start page: scheme, host, optional port, then "/" or nothing. Back leaves from there. */
    public static final PatternMatcher noBackPattern = new PatternMatcher("https?://[^/?#:]+(:\\d+)?/?", Pattern.CASE_INSENSITIVE);
    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.\\d{1,3}\\.\\d{1,3}");

    /** The lowercase host of an http(s) URL, else null. */
    public static String extractHost(String url) {
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) || uri.getHost() == null) {
                return null;
            }
            return uri.getHost().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }

    /** LoadInApp on the allowed host or its subdomains, OpenExternal for other http(s) hosts, else Block. */
    public static UrlAction classify(String url, String allowedHost) {
        String host = extractHost(url);
        if (host == null) {
            return UrlAction.Block;
        }
        return host.equals(allowedHost) || host.endsWith("." + allowedHost) ? UrlAction.LoadInApp : UrlAction.OpenExternal;
    }

    /** localhost, a ".local" name, or a loopback, private or link-local IPv4 address. */
    public static boolean isLocalNetworkHost(String host) {
        String name = host.toLowerCase(Locale.ROOT);
        if (name.equals("localhost") || name.endsWith(".local")) {
            return true;
        }
        Matcher ip = IPV4.matcher(name);
        if (!ip.matches()) {
            return false;
        }
        int first = Integer.parseInt(ip.group(1));
        int second = Integer.parseInt(ip.group(2));
        return first == 10 || first == 127 || (first == 172 && second >= 16 && second <= 31)
                || (first == 192 && second == 168) || (first == 169 && second == 254);
    }
}

/*
 * fetch sends one GET with the caller's headers. It splits Content-Type into a MIME type and a
 * charset, then copies the named reply headers into a ProxiedResponse. A redirect or any exception
 * collapses to null. bypassPattern matches a media extension that is followed by a query or by the
 * end of the string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Fetches requests of the server web screen outside the WebView.
 */
public abstract class RequestProxy {
    /** Media streams and segments, which are never proxied. */
    public static final PatternMatcher bypassPattern =
            new PatternMatcher("\\.(m3u8|mpd|ts|m4s|mp4|webm|mp3|aac)(\\?|$)", Pattern.CASE_INSENSITIVE);

    /** GETs url with the headers; null when the fetch fails or redirects, so the WebView loads it itself. */
    public static ProxiedResponse fetch(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so any 3xx status, for example 302, reaches the status
            // check and returns null.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout((int) Durations.defaultTimeout);
            connection.setReadTimeout((int) Durations.defaultTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status >= 300 && status < 400) {
                connection.disconnect();
                return null;
            }
            // Error statuses expose their body only through getErrorStream, because getInputStream
            // throws for them.
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String contentType = connection.getContentType();
            // Without a Content-Type header, the body is treated as raw bytes.
            String mimeType = "application/octet-stream";
            String charset = null;
            if (contentType != null) {
                String[] parts = contentType.split(";");
                // For example, 'Text/HTML; Charset="utf-8"' gives text/html and utf-8. The prefix
                // check ignores case, but the charset value keeps its own case.
                mimeType = parts[0].trim().toLowerCase(Locale.ROOT);
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                        charset = part.substring(8).replace("\"", "");
                    }
                }
            }
            LinkedHashMap<String, String> replyHeaders = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes under a null key and is skipped. Repeated headers are
                // joined, so two Set-Cookie values become one comma-separated entry.
                if (header.getKey() != null) {
                    replyHeaders.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            String reason = connection.getResponseMessage();
            // An empty or missing reason phrase becomes the status digits, for example "200".
            return new ProxiedResponse(mimeType, charset, status, reason == null || reason.isEmpty() ? String.valueOf(status) : reason,
                    replyHeaders, body != null ? body : new ByteArrayInputStream(new byte[0]));
        } catch (Exception e) {
            // Malformed URLs, connection failures and timeouts all end here.
            return null;
        }
    }
}

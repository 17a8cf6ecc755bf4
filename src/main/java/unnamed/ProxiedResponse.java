/*
 * A value built by RequestProxy.fetch. Its fields are final, though the headers map and the body
 * stream are themselves mutable objects.
 */
package unnamed;

import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * A reply fetched by RequestProxy, in the parts a WebResourceResponse takes.
 */
public final class ProxiedResponse {
    public final String mimeType;
    public final String charset;
    public final int statusCode;
    /**
     * fetch puts the status digits here when the server sends no reason phrase.
     */
    public final String reasonPhrase;
    public final LinkedHashMap<String, String> headers;
    /**
     * fetch substitutes an empty stream when the connection gives no body, so this is never null
     * when built there.
     */
    public final InputStream body;

    public ProxiedResponse(String mimeType, String charset, int statusCode, String reasonPhrase,
            LinkedHashMap<String, String> headers, InputStream body) {
        this.mimeType = mimeType;
        this.charset = charset;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.headers = headers;
        this.body = body;
    }
}

/*
 * Single-method contract turning an Android Context and ContextKey into a TrustedResult.
 */
package unnamed;

import android.content.Context;

public interface ContextFactory {
    TrustedResult create(Context context, ContextKey key);
}

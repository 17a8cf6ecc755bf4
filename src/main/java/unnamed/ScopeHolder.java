package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the lifecycle's scope once it has been created.
 */
public final class ScopeHolder {
    public final AtomicReference scopeRef = new AtomicReference();
}

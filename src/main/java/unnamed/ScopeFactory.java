/*
 * Each call wraps the given context in a new plain AppScope.
 */
package unnamed;

public abstract class ScopeFactory {
    public static AppScope create(ScopeContext context) {
        return new AppScope(context);
    }
}

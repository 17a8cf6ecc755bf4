/*
 * A single shared MainDispatcher, created when this class is first loaded.
 */
package unnamed;

public abstract class MainDispatcherLoader {
    public static final MainDispatcher dispatcher = new MainDispatcher();
}

/*
 * Exposes Durations.defaultTimeout as a static constant, copied when the class is initialized.
 */
package unnamed;

public abstract class TimingConstants {
    public static final long defaultTimeout;

    static {
        defaultTimeout = Durations.defaultTimeout;
    }
}

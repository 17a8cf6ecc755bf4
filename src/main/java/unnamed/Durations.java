package unnamed;

public abstract class Durations {
    /** Connect and read timeout of outgoing requests, in ms. */
    public static final long defaultTimeout = 15000L;
}

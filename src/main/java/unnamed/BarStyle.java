package unnamed;

/**
 * How a system bar is drawn: its scrim in light and dark mode, and the detector that tells from the resources
 * whether dark applies.
 */
public final class BarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final int nightMode;
    public final OneArgFunction detector;

    public BarStyle(int lightScrim, int darkScrim, int nightMode, OneArgFunction detector) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.nightMode = nightMode;
        this.detector = detector;
    }
}

package unnamed;

public abstract class FlowFactory {
    /** A new event stream; values go only to the collectors present when they are emitted. */
    public static EventFlow create(int replay, int extraBufferCapacity) {
        return new EventFlow();
    }
}

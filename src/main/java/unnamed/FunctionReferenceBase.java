package unnamed;

/**
 * A reference to a named function. Its description serves reflection, which this app does not use.
 */
public abstract class FunctionReferenceBase {
    public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
    }
}

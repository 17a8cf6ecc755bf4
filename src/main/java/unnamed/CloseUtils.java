package unnamed;

import java.io.Closeable;

public abstract class CloseUtils {
    /** Closes the resource; a failure to close is added to cause, which stays the error. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause != null) {
                cause.addSuppressed(closeError);
            }
        }
    }
}

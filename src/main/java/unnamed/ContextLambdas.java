package unnamed;

import android.content.ContextWrapper;

/**
 * Small functions on contexts chosen by id. 1 gives a ContextWrapper's base context, else null.
 */
public final class ContextLambdas implements OneArgFunction {
    public final byte id;

    public ContextLambdas(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object context) {
        return context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
    }
}

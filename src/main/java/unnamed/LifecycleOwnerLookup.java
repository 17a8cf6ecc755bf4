package unnamed;

import android.view.View;

import com.solderix.companion.R;

/**
 * The lifecycle owner set as a view tag on the view or one of its parents.
 */
public abstract class LifecycleOwnerLookup {
    public static Object find(View view) {
        return findTag(view, R.id.view_tree_lifecycle_owner);
    }

    public static Object findTag(View view, int key) {
        for (Object current = view; current instanceof View; current = ((View) current).getParent()) {
            Object tag = ((View) current).getTag(key);
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }
}

/*
 * Finds the saved-state registry owner tag on the view or on the nearest ancestor that has one.
 */
package unnamed;

import android.view.View;

import com.solderix.companion.R;

public abstract class SavedStateOwnerLookup {
    public static Object find(View view) {
        return LifecycleOwnerLookup.findTag(view, R.id.view_tree_saved_state_registry_owner);
    }
}

/*
 * Returns what LifecycleOwnerLookup.findTag yields for the view-model-store-owner tag id.
 */
package unnamed;

import android.view.View;

import com.solderix.companion.R;

public abstract class ViewModelStoreOwnerLookup {
    public static Object find(View view) {
        return LifecycleOwnerLookup.findTag(view, R.id.view_tree_view_model_store_owner);
    }
}

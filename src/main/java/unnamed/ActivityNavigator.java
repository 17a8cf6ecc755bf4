/*
 * Navigator registered under the name "activity" that holds the first Activity reachable from a
 * Context and can close it. Navigating to any destination always fails with an
 * IllegalStateException that names the destination's descriptor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;

@NavigatorName("activity")
public class ActivityNavigator extends NavigatorBase {

    public final Activity activity;

    public ActivityNavigator(Context context) {
        super();
        // Takes the first Activity among the contexts produced from the given one.
        Iterator iterator = SequenceBuilders.generateSequence(context, new ContextLambdas((byte) 1)).iterator();
        Object found;
        do
        {
            if (!iterator.hasNext())
            {
                // If the sequence ends with no Activity, activity stays null, and popHost then
                // returns false instead of finishing anything.
                found = null;
                break;
            }
            found = iterator.next();
        } while (!(found instanceof Activity));
        activity = (Activity) found;
    }

    @Override
    public final NavigationDestination navigate(NavigationDestination destination) {
        throw new IllegalStateException("Destination " + ((ActivityDestination) destination).descriptor.name + " does not have an Intent set.");
    }

    @Override
    public final boolean popHost() {
        Activity activity = this.activity;
        if (activity != null)
        {
            // Finishing the held Activity is how this navigator pops its host; true tells the
            // caller the pop happened.
            activity.finish();
            return true;
        } else
        {
            return false;
        }
    }
}

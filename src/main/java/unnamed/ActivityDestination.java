package unnamed;

import android.content.pm.ActivityInfo;

/** A destination that is an activity, named by descriptor. */
public class ActivityDestination extends NavigationDestination {
    public ActivityInfo descriptor;
}

/*
 * Checks ActivityNavigator under Robolectric in two cases: popHost finishing an activity that sits
 * behind nested ContextWrappers, and navigate failing with a message that names the destination's
 * activity class.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {
    @Test
    public void popHostFinishesTheActivityBehindWrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two wrapper layers make popHost look through base contexts to reach the Activity,
        // and a true result is expected.
        assertTrue(new ActivityNavigator(new ContextWrapper(new ContextWrapper(activity))).popHost());
        assertTrue(activity.isFinishing());
        // An application context has no activity behind it, so popHost is expected to return false
        // here.
        assertFalse(new ActivityNavigator(RuntimeEnvironment.getApplication()).popHost());
    }

    @Test
    public void navigateThrowsNamingTheDestination() {
        ActivityDestination destination = new ActivityDestination();
        destination.descriptor = new ActivityInfo();
        destination.descriptor.name = "unnamed.Target";
        ActivityNavigator navigator = new ActivityNavigator(RuntimeEnvironment.getApplication());
        // Only the exception type and the presence of the descriptor's class name in its message
        // are checked.
        String message = assertThrows(IllegalStateException.class, () -> navigator.navigate(destination)).getMessage();
        assertTrue(message.contains("unnamed.Target"));
    }
}

/*
 * The launcher class is resolved by name from the manifest's launch intent, built through setup,
 * then polled on MainActivity.started; the resulting decor view is walked for visible text and
 * drawn into an ARGB bitmap.
 */
package com.solderix.companion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Dtest=StartApp): Robolectric hosts the manifest's launcher activity, the splash
 * ends, and the texts on screen are printed and the screen saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher must be an Activity; the started checks below also need it to be
        // MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits at most 100 × 50 ms, about 5 s; it does not fail when started stays false, it
        // prints the flag instead.
        for (int i = 0; i < 100 && !((MainActivity) activity).started; i++) {
            Thread.sleep(50);
        }
        // Runs main-looper work posted meanwhile so the screen reflects the finished start.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started: " + ((MainActivity) activity).started);
        View root = activity.getWindow().getDecorView();
        print(root);
        // createBitmap rejects zero width or height, so the decor view must already be laid out;
        // NATIVE graphics mode lets draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
    }

    private static void print(View view) {
        // isShown skips text in hidden views and under hidden ancestors; children are still
        // walked.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

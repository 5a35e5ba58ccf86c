/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, then follows
 * whatever activity it starts within two seconds of simulated time, and saves a PNG of each
 * screen. shoot is the shared capture step: it drains the main looper, draws the activity's decor
 * view into a bitmap and writes it. start must set up the install before resolving the launch
 * intent, and must advance the clock before asking which activity was started next.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B -ntp test -Dtest=StartApp): starts the manifest's launcher activity as
 * a phone does, with a back and a front camera, and saves a screenshot of each screen it reaches
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static void shoot(Activity a, String name) throws Exception {
        // Runs posted main-thread work first, so the screen is drawn in its settled state;
        // createBitmap throws if the decor still has zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect; a failed encode fails the
            // test rather than leaving a partial file.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraScreenTest.freshInstall(app, 2);
        // Returns null when the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shoot(splash, "splash");
        // Moves the simulated clock forward two seconds, so work the splash posted with a delay of
        // up to two seconds runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If the splash started nothing in that window, this is null and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shoot(camera, "camera");
    }
}

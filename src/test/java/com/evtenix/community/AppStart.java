/*
 * Runs the app's launcher screen under Robolectric as a standalone program. main starts the shared
 * StubServer on port 18080, runs this class's single test in-process through JUnitCore, prints
 * each failure trace and exits with 0 or 1. The test resolves the launcher activity through the
 * package manager, brings it through start-up, idles for about a second and draws the window into
 * a PNG.
 */
package com.evtenix.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The start of the app: Robolectric is its host here. Starts the stand-in server, starts the activity the
 * manifest names as MAIN/LAUNCHER, lets it settle and writes a PNG of the screen to -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        StubServer server = StubServer.startShared(18080);
        System.out.println("stand-in server on port " + server.port());
        // The test runs in this JVM, so the app reaches the server started just above.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "screen written to " + System.getProperty("start.png") : "start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This is null when the manifest declares no MAIN/LAUNCHER activity, and the next line
        // then throws, failing the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // About one second of real time: each pass runs queued main-thread work, then sleeps so
        // that replies from background threads can arrive.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        View decor = activity.getWindow().getDecorView();
        // Sized by the configured qualifiers: 360x640 dp at xhdpi (density 2) is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Requires -Dstart.png to be set; without a path the stream cannot be opened and the test
        // fails.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

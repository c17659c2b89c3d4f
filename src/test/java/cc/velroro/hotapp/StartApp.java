package cc.velroro.hotapp;

import android.app.Activity;

import cc.velroro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the stand-in server, runs the app from its launcher
 * activity, prints the activity that shows with its visible texts and writes target/start.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            Activity shown = AppRunner.start(Long.getLong("wait", 15000));
            System.out.println("Showing: " + shown.getClass().getName());
            for (String text : AppRunner.texts(shown)) {
                System.out.println("  " + text);
            }
            File png = new File("target/start.png");
            AppRunner.screenshot(shown, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }
}

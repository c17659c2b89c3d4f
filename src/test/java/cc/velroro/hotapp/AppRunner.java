package cc.velroro.hotapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velroro.hotapp.session.SessionListener;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a person starts it: the manifest's launcher activity first, then every activity
 * that the app starts by class, while the main looper and the app's background work run.
 */
public final class AppRunner {

    /** Every activity opened since the last start, in order. */
    public static final List<Activity> opened = new ArrayList<>();

    private AppRunner() {
    }

    /** The last opened activity of the given type. */
    public static <T extends Activity> T find(Class<T> type) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (type.isInstance(opened.get(i))) {
                return type.cast(opened.get(i));
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not opened; opened: " + opened);
    }

    /** Starts the launcher activity and follows what it starts until the app rests. */
    public static Activity start(long waitMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        opened.clear();
        return follow(open(launch), waitMs);
    }

    /**
     * Robolectric never destroys a test's screens: this takes each main screen's session listener
     * off UserSession's process-wide list, as its onDestroy does, so that a later test's logout
     * can't load this test's user again from this test's store.
     */
    public static void release() throws Exception {
        Field listener = MainActivity.class.getDeclaredField("userListener");
        listener.setAccessible(true);
        for (Activity a : opened) {
            if (a instanceof MainActivity) {
                UserSession.removeSessionListener((SessionListener) listener.get(a));
            }
        }
    }

    /** Opens the activity that an explicit intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Activity activity = controller.setup().get();
            opened.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets background work finish for up to waitMs, opening each activity that is started by
     * class on the way; returns the last one opened, or current when none was.
     */
    public static Activity follow(Activity current, long waitMs) {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
        }
        return current;
    }

    /**
     * Runs the main looper for ms milliseconds while background threads work; the looper's clock
     * moves with the real one, so delayed posts come due.
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out (so list headers and rows exist) and clicks the view with the given id. */
    public static void tap(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        root.findViewById(id).performClick();
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

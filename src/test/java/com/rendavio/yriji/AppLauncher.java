/*
 * Runs one Robolectric session as a script rather than as a test suite. main starts a StubServer,
 * points yriji.server at it and runs only launch through JUnitCore. It then prints failure traces,
 * stops the server and exits with 0 or 1. launch opens SplashActivity, waits in looper time and
 * captures it. If a 同意 button is shown, it taps it, then builds whatever activity the splash
 * started and captures that too.
 */
package com.rendavio.yriji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric, its host here: the backend stand-in on this machine, SplashActivity with
 * yriji.server pointing at it, the clock run as a user waits; then, as the user, taps "同意" on the consent pop-up.
 * Each screen's visible text and a PNG go to target/screen-N.txt / .png.
 *   mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // Defaults the value only when it is missing, so a -D on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        StubServer server = StubServer.start(0);
        // Set before the test runs, so the app started inside the sandbox reads this server's
        // address.
        System.setProperty("yriji.server", server.url());
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitAsUser(4);
        snapshot(splash, 1);
        View agree = find(rootViews(), "同意");
        // With no consent button, the run stops after the first screen and still counts as
        // passing.
        if (agree == null) return;
        agree.performClick();
        waitAsUser(3);
        // Robolectric records started activities without running them, so the recorded intent is
        // rebuilt into a live activity below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) return;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        waitAsUser(2);
        snapshot(activity, 2);
    }

    /**
     * Each step moves the main looper's clock by 100 ms and sleeps 20 ms of real time so network
     * threads can post their results. For example, waitAsUser(4) is 40 steps: 4 s of app time in
     * about 0.8 s.
     */
    private static void waitAsUser(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // Reads the private window list to reach dialogs and popups, which are separate windows
        // outside the activity's view tree.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(WindowManagerGlobal.getInstance());
    }

    private static void snapshot(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sized to the activity's window: dialogs are drawn on top of it, and anything outside
        // those bounds is cut off.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent; white gives the PNG an opaque backdrop.
        canvas.drawColor(Color.WHITE);
        File dir = new File("target");
        dir.mkdirs();
        try (PrintWriter text = new PrintWriter(new File(dir, "screen-" + n + ".txt"), "UTF-8")) {
            text.println(activity.getClass().getName());
            for (View root : rootViews()) {
                // Removed or hidden windows are left out of both the picture and the text.
                if (root.getWindowToken() == null || root.getVisibility() != View.VISIBLE) continue;
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int x = lp.x, y = lp.y;
                // Only centred gravity is placed. For a 320-wide window and a 280-wide dialog, x
                // gains 20; other gravities keep lp.x and lp.y as they are.
                if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) x += (decor.getWidth() - root.getWidth()) / 2;
                if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) y += (decor.getHeight() - root.getHeight()) / 2;
                canvas.save();
                canvas.translate(x, y);
                root.draw(canvas);
                canvas.restore();
                // Runs of blank lines collapse to one and a leading newline is dropped, so each
                // window's text begins at once.
                text.print(AppTestBase.screenText(root).replaceAll("\n+", "\n").replaceFirst("^\n", ""));
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen-" + n + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + activity.getClass().getSimpleName() + " -> target/screen-" + n + ".png, .txt");
    }

    /**
     * Windows are searched oldest first, so a match in the activity wins over one in a dialog
     * above it.
     */
    private static View find(List<View> roots, String text) {
        for (View root : roots) {
            View v = AppTestBase.findText(root, text);
            if (v != null) return v;
        }
        return null;
    }
}

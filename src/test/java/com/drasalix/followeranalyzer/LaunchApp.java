/*
 * Launches the app under Robolectric from the package's launch intent and sets each activity up to
 * resumed. It lets each screen's posted work run for a set stretch of virtual time, then follows
 * the activity that screen started next, for at most five screens. On the last screen reached, it
 * prints the visible texts of its window and of any dialog on show, indented by depth. It then
 * draws the decor view into a bitmap and writes that as a PNG, with the wait and the path taken
 * from system properties.
 */
package com.drasalix.followeranalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as its manifest declares it (the Application class, then the MAIN/LAUNCHER activity, following
 * activities it starts, e.g. a splash screen), prints the visible texts and saves a screenshot.
 * Not part of the test suite (excluded in the pom). Run:
 *   mvn -q test -Dtest=LaunchApp [-Dwait=1000] [-Dscreenshot=target/screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // Long.getLong reads -Dwait as milliseconds of virtual time for settle, and falls back to
        // 1000 when the property is unset or not a number.
        long waitMs = Long.getLong("wait", 1000);

        Activity activity = null;
        // Each hop sets up one screen, settles it, then takes the activity it started as the next
        // hop; the loop ends early when a screen starts nothing, leaving activity as the last
        // screen reached.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            // An explicit intent names its component; an implicit one is resolved through the
            // package manager, which gives null when nothing installed here handles it.
            ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
            if (cn == null) { System.out.println("Started, not resolvable here: " + intent); break; }
            System.out.println("Activity: " + cn.getClassName());
            // setup() runs create, start, post-create, resume and visible, so the screen is
            // resumed before settle runs its posted work.
            activity = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(waitMs);
            // getNextStartedActivity consumes the recorded start, so a screen that started nothing
            // yields null and ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        View root = activity.getWindow().getDecorView();
        // Sizes are in pixels: the configured 360x640 dp screen at xhdpi's density factor of two
        // would be 720x1280.
        System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + ", title: " + activity.getTitle());
        System.out.println("--- visible texts ---");
        dump(root, 0);
        // a dialog has its own window (the terms on a first start)
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            dump(dialog.getWindow().getDecorView(), 0);
        }
        System.out.println("---------------------");

        // A view never laid out has zero size, and Bitmap.createBitmap rejects zero dimensions, so
        // no screenshot is written then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The -Dscreenshot path is resolved against the working directory; its parent folder
            // must already exist, since FileOutputStream does not create folders.
            File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + out + " (" + out.length() + " bytes)");
        }
    }

    /** Runs posted work (fragments, LiveData, Snackbar, image loads) for waitMs of virtual time. */
    private static void settle(long waitMs) throws InterruptedException {
        // With the default 1000 ms this is ten steps of 100 ms of virtual time, each followed by a
        // real 20 ms sleep, so about 200 ms of wall time; a wait of 0 skips the loop.
        for (long t = 0; t < waitMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // let background threads (e.g. Glide) post back
        }
        // A final idle runs whatever is due at the virtual time reached, including work posted
        // back during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View v, int depth) {
        // isShown needs this view and every ancestor to be visible and attached, so a hidden
        // subtree is skipped whole.
        if (!v.isShown()) return;
        // Two spaces per level, e.g. a grandchild of the decor view prints with four.
        String pad = "  ".repeat(depth);
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(pad + t + "  [" + v.getClass().getSimpleName() + "]");
        } else if (v.getContentDescription() != null) {
            System.out.println(pad + "(" + v.getContentDescription() + ")  [" + v.getClass().getSimpleName() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}

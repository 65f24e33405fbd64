/*
 * Starts the app from its manifest launcher entry and prints the visible texts and a screenshot of
 * the first screen. It does the same for the first activity that screen starts, if any. When a
 * click property names a view id, it clicks that view afterwards and shows the screen again.
 * Before launch, collega_dati links the platform data path to the app's data folder, and Screens
 * supplies text gathering and image saving.
 */
package com.myapp.ugo.agendamoto2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens the app the way a launcher would: resolves the MAIN/LAUNCHER activity from the manifest,
 * starts it, prints its visible texts and saves a screenshot. Not matched by surefire's default
 * includes; run it with:  mvn -q test -Dtest=RunApp  [-Dclick=button] [-Dscreenshot=out.png]
 * An activity that the launcher activity starts in turn (registration at the first start) is
 * opened, shown and saved too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Must run before the activity starts, so code that builds paths from
        // Environment.getDataDirectory() reaches the app's real files.
        Telefono.collega_dati();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent carries the launcher activity's component, whose class name is loaded
        // reflectively because it is not known at compile time.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before texts are read; the try block closes the controller at the end.
        try (ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, launch).setup()) {
            Activity activity = controller.get();
            System.out.println("Launched " + cls.getName());
            for (String t : Screens.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + t);
            }
            // The screenshot property sets only this first image; the other two always go to fixed
            // paths under target/screenshots.
            File png = Screens.save(activity, new File(System.getProperty("screenshot", "target/screenshots/launch.png")));
            System.out.println("Screenshot: " + png.getAbsolutePath());

            // Only the first intent the launcher activity started is followed, and null means it
            // started nothing.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Activity started = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                System.out.println("Started in turn " + started.getClass().getName());
                for (String t : Screens.visibleTexts(started.getWindow().getDecorView())) {
                    System.out.println("  " + t);
                }
                System.out.println("Screenshot: " + Screens.save(started, new File("target/screenshots/started.png")).getAbsolutePath());
            }

            // optional: -Dclick=<view id name>, e.g. -Dclick=button, then show the screen again
            String click = System.getProperty("click");
            if (click != null) {
                // getIdentifier turns the id name into its number in the app's package, and gives
                // 0 when no such id exists.
                int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
                activity.findViewById(id).performClick();
                // Runs the work the click posted to the main looper, so the texts printed next
                // reflect its result.
                ShadowLooper.idleMainLooper();
                System.out.println("After clicking " + click + ":");
                for (String t : Screens.visibleTexts(activity.getWindow().getDecorView())) {
                    System.out.println("  " + t);
                }
                File after = Screens.save(activity, new File("target/screenshots/after-click.png"));
                System.out.println("Screenshot: " + after.getAbsolutePath());
            }
        }
    }
}

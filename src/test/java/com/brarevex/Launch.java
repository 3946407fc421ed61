/*
 * Drives the app by hand instead of asserting anything. It starts the backend, signs the package
 * and builds the manifest's launcher activity. It then runs 200 steps of looper time, switching to
 * any activity that gets started and printing the visible texts whenever they change. show builds
 * and prints one screen, and texts with collect gather the non-empty texts of the visible views,
 * depth first.
 */
package com.brarevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevex.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: `mvn test -Dtest=Launch` (not part of the test run). Starts the backend
 * stand-in, points rest.base at it, launches the manifest's launcher activity under Robolectric,
 * lets the app run (its looper and clock) and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The port comes from the backend.port system property and falls back to 0.
        // Host.startBackend also sets rest.base, so it has to run before any activity is built.
        BackendStandIn backend = Host.startBackend(Integer.getInteger("backend.port", 0));
        Host.signApp();
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(intent);
        List<String> shown = texts(activity);
        // Each Host.run(100) makes two 50 ms looper idles, so 200 steps give about 20 seconds of
        // app time. The loop has no other exit.
        for (int step = 0; step < 200; step++) {
            Host.run(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // show can only build an intent with an explicit component. A started intent without
            // one is taken off the queue and dropped.
            if (next != null && next.getComponent() != null) {
                activity = show(next);
                shown = texts(activity);
            } else if (!texts(activity).equals(shown)) {
                shown = texts(activity);
                System.out.println("  now shows: " + shown);
            }
        }
        backend.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity, which
        // stops the run.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen " + screen.getSimpleName() + ": " + texts(activity));
        return activity;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree. Parents were already checked on the
        // way down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

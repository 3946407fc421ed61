package com.brarevex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.brarevex.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app on a device and Robolectric does not: a signed package, the backend
 * stand-in behind rest.base, and time for background threads.
 */
public final class Host {

    private Host() {
    }

    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    public static BackendStandIn startBackend(int port) {
        BackendStandIn backend = BackendStandIn.start(port, Paths.get("stubs/backend/backend-data.json"));
        System.setProperty("rest.base", backend.baseUrl());
        return backend;
    }

    public static void stopBackend(BackendStandIn backend) {
        backend.stop();
        System.clearProperty("rest.base");
    }

    /** Runs the app until done holds (failing when it never does), giving background work time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the main looper and its clock run for the given time while background work finishes. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}

/*
 * Robolectric tests of app start-up. They cover the launcher splash's progress and its two-second
 * hand-off to the sign-in screen, and the splash freezing its progress when destroyed. They also
 * check that EarningClickListener passes its fields on, that device registration stores the
 * encrypted device id and a master id, and that the earnings notification channel is created.
 * Registration tests start a backend with Host.startBackend and poll preferences with
 * Host.waitFor. tearDown stops that backend and clears rest.base, which one test points at a port
 * with nothing listening.
 */
package com.brarevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import com.brarevex.activity.FacebookActivity;
import com.brarevex.activity.Splash_Activity;
import com.brarevex.backend.BackendStandIn;
import com.brarevex.screens.EarningClickListener;
import com.brarevex.utils.AppUtils;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * appStartRegistersDeviceAndKeepsMasterId calls this application's onCreate again to repeat
     * start-up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        // Only the registration tests set this field, so tests without a backend skip the stop.
        if (backend != null) {
            Host.stopBackend(backend);
        }
        // Cleared after every test so a dead port set by one test does not reach the next.
        System.clearProperty("rest.base");
    }

    @Test
    public void launcherShowsProgressThenOpensSignInAfterTwoSeconds() throws Exception {
        // The launcher activity is read from the package's launch intent instead of being named,
        // so the test covers whichever screen actually opens the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(screen, launch).setup().get();
        ProgressBar bar = splash.findViewById(R.id.progress_bar);
        // Progress reads 2 right after setup and 4 after 50 ms more of main-looper time.
        assertEquals(2, bar.getProgress());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(4, bar.getProgress());
        // Idles up to 1990 ms after start, just short of two seconds; the real sleep and the extra
        // idle let work on other threads post back before checking that nothing has been started
        // yet.
        ShadowLooper.idleMainLooper(start + 1990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 60 ms brings the looper to about 2050 ms, past two seconds; the loop then allows
        // up to 500 polls of 10 ms, about 5 seconds of real time, for the start to be posted.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself when it hands off.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStopsItsProgressWhenDestroyed() {
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
        ProgressBar bar = splash.get().findViewById(R.id.progress_bar);
        // After pause, stop and destroy, 500 ms more of looper time must leave the progress where
        // it was, so pending progress steps have to stop with the activity.
        splash.pause().stop().destroy();
        int progress = bar.getProgress();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void earningClickListenerHandsFieldsAndViewToHandler() {
        List<Object> got = new ArrayList<>();
        View view = new View(app);
        // The handler lambda appends its seven arguments in order, so the list compares field by
        // field against the constructor values and the clicked view.
        new EarningClickListener((label, date, userId, amount, rate, code, v) ->
                got.addAll(Arrays.asList(label, date, userId, amount, rate, code, v)),
                "Dec 2026", "12 Dec", 7L, 4.0, 0.5, "U00001").onClick(view);
        assertEquals(Arrays.asList("Dec 2026", "12 Dec", 7L, 4.0, 0.5, "U00001", view), got);
    }

    @Test
    public void appStartRegistersDeviceAndKeepsMasterId() throws Exception {
        backend = Host.startBackend(0);
        // PrefsManager.get returns the default unless the stored value is a Long, so this waits
        // until a Long master id exists; -1 stands for none.
        Host.waitFor(() -> PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L) != -1L);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The expected device id is built with this fallback ad id text, since no ad id service
        // resolves here, and the same push token; encryptDeviceData has a fixed key and IV, so
        // equal inputs give equal strings.
        String device = AppUtils.encryptDeviceData(token, "did not found GAID... sorry", app);
        assertEquals(device, PrefsManager.INSTANCE.get(PrefKeys.deviceId, ""));
        assertEquals(Long.valueOf(2), PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L));

        // Removing only the master id and rerunning Application.onCreate checks that start-up
        // registers again, gets the same master id 2, and keeps the device id unchanged.
        PrefsManager.INSTANCE.remove(PrefKeys.masterid);
        app.onCreate();
        Host.waitFor(() -> PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L) != -1L);
        assertEquals(Long.valueOf(2), PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L));
        assertEquals(device, PrefsManager.INSTANCE.get(PrefKeys.deviceId, ""));
    }

    @Test
    public void failingAdIdLookupStillRegistersDevice() throws Exception {
        backend = Host.startBackend(0);
        // Makes the ad id service resolve and bind to a binder whose every transaction throws
        // SecurityException, so getAdIdInfo fails at transact; the test passes once a master id is
        // stored anyway.
        Intent lookup = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(lookup, new ResolveInfo());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "AdIds"), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                throw new SecurityException("no ad id");
            }
        });
        Host.waitFor(() -> PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L) != -1L);
    }

    @Test
    public void noBackendStillStartsAndKeepsDeviceIdWithoutMasterId() throws Exception {
        int port;
        // Opening and closing a socket on port 0 picks a free port that then has nothing
        // listening, so requests to rest.base fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("rest.base", "http://127.0.0.1:" + port);
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Waits for the splash to finish and a device id to be saved, then runs 500 ms more so a
        // late master id would have time to appear.
        Host.waitFor(() -> splash.isFinishing() && !PrefsManager.INSTANCE.get(PrefKeys.deviceId, "").isEmpty());
        Host.run(500);
        assertTrue(splash.isFinishing());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(AppUtils.encryptDeviceData(token, "did not found GAID... sorry", app),
                PrefsManager.INSTANCE.get(PrefKeys.deviceId, ""));
        // Getting the -1 default back means no master id was stored as a Long.
        assertEquals(Long.valueOf(-1), PrefsManager.INSTANCE.get(PrefKeys.masterid, -1L));
    }

    @Test
    public void appStartCreatesEarningsChannel() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // No activity is built in this test, so application start alone must have created this
        // channel.
        NotificationChannel channel = manager.getNotificationChannel("com.brarevex.earnings");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), channel.getSound());
        // All nine vibration values must match in this order.
        assertArrayEquals(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}, channel.getVibrationPattern());
    }
}

/*
 * Tests the two Firebase messaging services, the install referrer receiver and token handling.
 * setUp starts a local HTTP server that serves PNG at /offer.png and returns 404 for any other
 * path, so image messages can either load a picture or fail. tearDown stops the server and clears
 * SessionManager's static instance, which a test may replace through reflection. posted reads the
 * shadow notification manager. assertBroadcasts checks that every broadcast so far is the app's
 * NOTIFICATION_REQUEST with new_notif true.
 */
package com.brarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brarevex.activity.Splash_Activity;
import com.brarevex.utils.AppUtils;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 binds a free local port, and the actual port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/offer.png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            if (found) {
                exchange.getResponseBody().write(PNG);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Resets the singleton so a SessionManager installed by one test cannot reach the next.
        sessionField().set(null, null);
    }

    private <T extends FirebaseMessagingService> T service(Class<T> type) {
        return Robolectric.buildService(type).create().get();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void assertBroadcasts(int count) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(count, sent.size());
        for (Intent intent : sent) {
            assertEquals("NOTIFICATION_REQUEST", intent.getAction());
            assertEquals("com.brarevex", intent.getPackage());
            assertTrue(intent.getBooleanExtra("new_notif", false));
        }
    }

    private static Field sessionField() throws Exception {
        // The private static instance field is reached by reflection, so it must keep that name.
        Field field = SessionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void messageWithNotificationPostsNameAndBalance() {
        PrefsManager.INSTANCE.put(PrefKeys.first_name, "asha rao");
        PrefsManager.INSTANCE.put(PrefKeys.currentbalance, "17.50");
        BrareVexMessagingService service = service(BrareVexMessagingService.class);
        // A message with a notification body gives one broadcast and one notification. The title
        // capitalizes each word of the stored lower-case first name after Hi.
        service.onMessageReceived(new RemoteMessage("sender", Map.of(), "New clicks"));
        assertBroadcasts(1);
        Notification posted = posted().get(0);
        assertEquals("com.brarevex.earnings", posted.getChannelId());
        assertEquals("Hi Asha Rao", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your Balance is : 17.50", posted.extras.getString(Notification.EXTRA_TEXT));

        // A data-only message with no body still broadcasts but posts nothing new.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("kind", "sync"), null));
        assertBroadcasts(2);
        assertEquals(1, posted().size());

        service.onNewToken("tok-1");
        // This service's onNewToken logs the token under tag FirebaseTOk and posts nothing.
        assertEquals("onNewToken:  it's value is = tok-1", ShadowLog.getLogsForTag("FirebaseTOk").get(0).msg);
        assertEquals(1, posted().size());
    }

    @Test
    public void notificationExpandsToMessageBody() {
        service(BrareVexMessagingService.class).onMessageReceived(new RemoteMessage("sender", Map.of(), "New clicks"));
        assertEquals("New clicks", String.valueOf(posted().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    @Test
    public void tappingNotificationsOpensTheApp() throws Exception {
        service(BrareVexMessagingService.class).onMessageReceived(new RemoteMessage("sender", Map.of(), "New clicks"));
        // The image service loads its picture in the background, so the test waits until both
        // notifications are posted.
        service(DuckRewardMessagingService.class).onMessageReceived(new RemoteMessage("sender",
                Map.of("imageurl", base + "/offer.png", "webUrl", "https://www.campaign-host.example/"), null));
        Host.waitFor(() -> posted().size() == 2);
        for (Notification posted : posted()) {
            // The content intents from both services target Splash_Activity.
            assertEquals(Splash_Activity.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void imageMessageWithoutWebUrlPostsNotification() throws Exception {
        service(DuckRewardMessagingService.class).onMessageReceived(new RemoteMessage("sender",
                Map.of("imageurl", base + "/offer.png", "title", "Double pay today"), null));
        Host.waitFor(() -> !posted().isEmpty());
        assertEquals("Double pay today", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataMessageWithImagePostsPictureNotification() throws Exception {
        DuckRewardMessagingService service = service(DuckRewardMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender",
                Map.of("imageurl", base + "/offer.png", "title", "Double pay today", "userName", "ravi kumar",
                        "webUrl", "https://www.campaign-host.example/"), null));
        assertBroadcasts(1);
        // Up to 500 × 50 ms of looper time for the picture download and the post.
        for (int i = 0; i < 500 && posted().isEmpty(); i++) {
            Host.run(50);
        }
        Notification posted = posted().get(0);
        assertEquals("com.brarevex.earnings", posted.getChannelId());
        // The title capitalizes the userName data field.
        assertEquals("Hi Ravi Kumar, you got a notification", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double pay today", posted.extras.getString(Notification.EXTRA_TEXT));
        // The downloaded picture becomes the notification's large icon.
        assertNotNull(posted.getLargeIcon());
    }

    @Test
    public void dataMessageWithoutLoadedImagePostsNothing() throws Exception {
        DuckRewardMessagingService service = service(DuckRewardMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender",
                Map.of("imageurl", base + "/gone.png", "title", "Gone", "userName", "ravi"), null));
        // A 404 image and a message without imageurl both broadcast but post no notification.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("title", "No picture"), null));
        Host.run(3000);
        assertBroadcasts(2);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newTokenBuildsCookieOrResetsSession() throws Exception {
        List<String> calls = new ArrayList<>();
        // A recorder replaces the singleton so the session calls can be checked in order.
        sessionField().set(null, new SessionManager() {
            @Override
            public void saveCookie(String encryptedString, String fcmId) {
                calls.add("cookie " + encryptedString + " " + fcmId);
            }

            @Override
            public void resetSession(String fcmId, Integer deviceId) {
                calls.add("reset " + fcmId + " " + deviceId);
            }
        });
        DuckRewardMessagingService service = service(DuckRewardMessagingService.class);
        // The expected cookie is computed with the same helper, from the token and an empty
        // string.
        String cookie = "cookie " + AppUtils.encryptDeviceData("tok", "", app) + " tok";
        service.onNewToken("tok");
        PrefsManager.INSTANCE.put(PrefKeys.deviceId, 5);
        service.onNewToken("tok");
        PrefsManager.INSTANCE.put(PrefKeys.deviceId, AppUtils.encryptDeviceData("tok", "ad", app));
        service.onNewToken("tok");
        service(BrareVexMessagingService.class).onNewToken("tok");
        // No stored deviceId gives a cookie. The integer 5 gives resetSession with 5. A stored
        // string deviceId gives the same cookie as none. BrareVexMessagingService's onNewToken
        // calls neither.
        assertEquals(List.of(cookie, "reset tok 5", cookie), calls);
    }

    @Test
    public void installReferrerIsKeptAndOtherActionsIgnored() throws Exception {
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=asha");
        // Finds each receiver the manifest declares for INSTALL_REFERRER and calls it directly
        // with the intent.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(referral, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, referral);
        }
        assertEquals("utm_source=asha", PrefsManager.INSTANCE.get(PrefKeys.referrer, ""));
        // The toast is the referrer followed by recieved.
        assertEquals("utm_source=asharecieved", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // reset cleared the earlier toast, so a null latest toast proves this other action shows
        // none and leaves the stored referrer unchanged.
        new RefererReceiver().onReceive(app, new Intent("android.intent.action.VIEW").putExtra("referrer", "other"));
        assertEquals("utm_source=asha", PrefsManager.INSTANCE.get(PrefKeys.referrer, ""));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Builds picture notifications from the data payload of Firebase messages: it reads imageurl,
 * title, webUrl and userName, downloads the image through AppUtils.loadBitmap, and posts once a
 * bitmap arrives. Every message first sends a local NOTIFICATION_REQUEST broadcast. The message
 * values sit in fields shared by onMessageReceived and the image callback, so each download
 * carries its own copy and restores it before showNotification reads the fields. onNewToken passes
 * a fresh token to SessionManager and chooses the call by whether a device id is stored.
 */
package com.brarevex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brarevex.activity.Splash_Activity;
import com.brarevex.utils.AppUtils;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import java.util.Calendar;
import java.util.Map;

public class DuckRewardMessagingService extends FirebaseMessagingService {
    private static final String TAG = DuckRewardMessagingService.class.getSimpleName();

    private String imageUrl;
    private String title;
    private String webUrl;
    private String userName;

    private String channelId;

    private LocalBroadcastManager broadcastManager;


    public DuckRewardMessagingService() {
        Calendar.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The channel id comes from a string resource, not from the literal that
        // BrareVexMessagingService uses.
        channelId = getString(R.string.notification_channel_id);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: logged in user id is : " + AppUtils.getUserId());
        Map<String, String> data = remoteMessage.getData();

        Intent broadcastIntent = new Intent("NOTIFICATION_REQUEST");
        broadcastIntent.putExtra("new_notif", true);
        broadcastManager.sendBroadcast(broadcastIntent);

        // Messages with no data, including notification-only ones, stop after the broadcast and
        // post nothing.
        if (data != null && data.size() > 0) {
            // These are kept in fields because showNotification reads them later, from the image
            // callback, which first puts back this message's values in case a later one replaced them.
            imageUrl = data.get("imageurl");
            title = data.get("title");
            String body = data.get("body");
            webUrl = data.get("webUrl");
            userName = data.get("userName");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data.forEach((s, s2) -> {
                });
            }

            // showNotification is reached only through a successful download, so a message without
            // imageurl never produces a notification.
            if (imageUrl != null) {
                String[] message = {imageUrl, title, webUrl, userName};
                AppUtils.loadBitmap(imageUrl, (error, bitmap) -> {
                    // A failed download or a null bitmap drops the message without posting
                    // anything.
                    if (error == null && bitmap != null) {
                        imageUrl = message[0];
                        title = message[1];
                        webUrl = message[2];
                        userName = message[3];
                        showNotification(bitmap);
                    }
                }, getApplicationContext());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken: new token has been generated, it's value is = " + token);
        SessionManager sessionManager = SessionManager.getInstance();
        // -1 is the default passed for an unset device id; then a cookie is built from the token
        // with an empty advertising id, otherwise the session is reset with the stored id.
        int deviceId = PrefsManager.INSTANCE.get(PrefKeys.deviceId, -1);
        if ((-1) == deviceId) {
            String cookie = AppUtils.encryptDeviceData(token, "", this);
            sessionManager.saveCookie(cookie, token);
        } else {
            sessionManager.resetSession(token, deviceId);
        }
    }

    private void showNotification(Bitmap bitmap) {
        Intent homeIntent = new Intent(getApplicationContext(), Splash_Activity.class);
        homeIntent.putExtra("imageurl", imageUrl);
        // The image URL goes in as an extra and webUrl as the intent data for Splash_Activity to
        // read; a null webUrl leaves the data unset.
        homeIntent.setData(webUrl == null ? null : Uri.parse(webUrl));
        homeIntent.setPackage("com.brarevex");

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), (int) System.currentTimeMillis(),
                homeIntent, PendingIntent.FLAG_ONE_SHOT);

        // userName comes straight from the payload and may be null when the key is absent; it is
        // passed to formatName as is.
        String title2 = "Hi " + AppUtils.formatName(userName) + ", you got a notification";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setSmallIcon(R.drawable.duckreward_logo_transparent);
        builder.setLargeIcon(bitmap);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        // Clearing the expanded large icon keeps the picture from showing twice, while the
        // collapsed view still shows the bitmap as its large icon.
        bigPictureStyle.bigLargeIcon((Bitmap) null);
        builder.setStyle(bigPictureStyle);
        builder.setColor(AppUtils.getColor(R.color.common_duckeggs_pink, this));
        builder.setContentTitle(title2);
        builder.setContentText(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(title);
        // The text style stands only where there is no picture to expand.
        if (bitmap == null) builder.setStyle(bigTextStyle);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // As in the other service, the time-based id keeps earlier notifications rather than
            // replacing them.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

}

/*
 * Turns each incoming Firebase message that has a notification part into a big-text notification
 * that greets the user by stored first name and shows the stored balance. Every message first
 * sends a local NOTIFICATION_REQUEST broadcast with new_notif set to true, whether or not anything
 * is posted. Tapping the notification opens Splash_Activity once. The channel it posts to is
 * created by BrareVex at startup on Android 8.0 and later.
 */
package com.brarevex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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

public class BrareVexMessagingService extends FirebaseMessagingService {

    private String bigText;
    private String channelId;

    private LocalBroadcastManager broadcastManager;


    public BrareVexMessagingService() {
        Calendar.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Local broadcasts reach only receivers registered in this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // This matches the channel id created in BrareVex.createNotificationChannel.
        channelId = "com.brarevex.earnings";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("FCMMESSAGING_SERVICE", "onMessageReceived: Got a new notification from " + remoteMessage.getFrom());
        Log.d("FCMMESSAGING_SERVICE", "onMessageReceived: logged in user id is : " + AppUtils.getUserId());
        Log.d("FCMMESSAGING_SERVICE", "onMessageReceived: logged in user name is : " + AppUtils.getUserName());
        Log.d("FCMMESSAGING_SERVICE", "onMessageReceived: logged in user id is DATAMAP----- : " + remoteMessage.getData());

        // Sent before the payload is checked, so receivers also hear of data-only messages, which
        // post nothing here.
        Intent broadcastIntent = new Intent("NOTIFICATION_REQUEST");
        broadcastIntent.putExtra("new_notif", true);
        broadcastManager.sendBroadcast(broadcastIntent);
        Log.d("FCMMESSAGING_SERVICE", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMMESSAGING_SERVICE", "Message data payload: " + remoteMessage.getData());
        }
        // A notification is posted only when remoteMessage.getNotification() is non-null.
        if (remoteMessage.getNotification() != null) {
            Log.d("FCMMESSAGING_SERVICE", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Prefixing an empty string turns a null body into the text "null" rather than passing
            // null on.
            showTextNotification("" + remoteMessage.getNotification().getBody());
        }
    }

    private void showTextNotification(String notificationbody) {

        Intent homeIntent = new Intent(getApplicationContext(), Splash_Activity.class);
        homeIntent.setPackage("com.brarevex");
        // The current time in milliseconds, cast to int, is the request code, so each notification
        // usually gets its own PendingIntent; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), (int) System.currentTimeMillis(),
                homeIntent, PendingIntent.FLAG_ONE_SHOT);


        // Both lookups fall back to an empty string, so an unset balance gives "Your Balance is :
        // " with nothing after it.
        String userNAme = PrefsManager.INSTANCE.get(PrefKeys.first_name, "");
        String title2 = "Hi " + AppUtils.formatName(userNAme);
        Log.d("FCMMESSAGING_SERVICE", "showNotificationWithImage: " + title2);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        String yourbalance = PrefsManager.INSTANCE.get(PrefKeys.currentbalance, "");
        String balance = "Your Balance is : " + yourbalance;
        Log.d("FCMMESSAGING_SERVICE", "YOUR _BALANCE :----- " + balance);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(AppUtils.getColor(R.color.common_duckeggs_pink, this));
        builder.setContentTitle(title2);
        builder.setContentText(balance);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigText = notificationbody;
        bigTextStyle.bigText(bigText);
        builder.setStyle(bigTextStyle);
        // DEFAULT_ALL and PRIORITY_MAX take effect before Android 8.0; from 8.0 on, the channel's
        // own sound, vibration and importance apply.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A time-based id means each message adds a new notification instead of replacing the
            // previous one.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is only logged; registration in BrareVex uses the token it fetches at
        // startup.
        Log.d("FirebaseTOk", "onNewToken:  it's value is = " + token);
    }
}

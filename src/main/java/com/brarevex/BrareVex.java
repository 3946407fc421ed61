/*
 * Sets up preferences, OneSignal push and the earnings notification channel at app start, then
 * registers the device with a REST endpoint. Registration is a chain: the Firebase instance id
 * token arrives asynchronously and goes to CallbackForwarder, which is built with this object as
 * its StringCallback. onResult then fetches the advertising id through AdIdTask, and
 * registerDevice encrypts both into a device id. That id and the server's DEVICE_ID reply are
 * saved in PrefsManager, which the messaging services also read.
 */
package com.brarevex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.brarevex.adid.AdIdTask;
import com.brarevex.callback.CallbackForwarder;
import com.brarevex.callback.StringCallback;
import com.brarevex.utils.AppUtils;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrareVex extends Application implements StringCallback {

    String fcmToken;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first because the token chain and registerDevice write to
        // PrefsManager.INSTANCE.
        PrefsManager.INSTANCE.init(getApplicationContext());
        // OneSignal set up to show in-focus messages as notifications
        OneSignal.Builder initBuilder = OneSignal.startInit(this);
        initBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        initBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        initBuilder.init();

        // The token arrives later, so registration starts from this listener; only a success
        // listener is attached, so a failed token request registers nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
              fcmToken = instanceIdResult.getToken();
               new CallbackForwarder(this).forward( fcmToken);
            Log.d("AppLogData", "onCreate: ONE----");
        });

        createNotificationChannel();
    }

    @Override
    public void onTrimMemory(int level) {
        // Runs at every trim level, before the superclass gets the call.
        AppUtils.releaseMemory(this);
        AppUtils.releaseCache(this);
        super.onTrimMemory(level);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8.0 (API 26); on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // BrareVexMessagingService posts to this same id, and from API 26 the system does not
            // show notifications sent to a channel that was never created.
            NotificationChannel notificationChannelEarnings = new NotificationChannel("com.brarevex.earnings",
                    "earnings",
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannelEarnings.enableVibration(true);
            notificationChannelEarnings.enableLights(true);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationChannelEarnings.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            );
            // Android reads this as alternating off and on times in milliseconds, so it waits 100
            // ms and then gives four buzzes of 200, 400, 400 and 200 ms.
            notificationChannelEarnings.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannelEarnings.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {

                notificationManager.createNotificationChannel(notificationChannelEarnings);

            }
        }
    }

    @Override
    public void onResult(String fcmToken1) {
        // Returns at once; the advertising id arrives later in the lambda, which pairs it with the
        // token passed in here.
        new AdIdTask(this, addId -> {
            registerDevice(fcmToken1, addId);
            Log.d("AppLogData", "RegisterDevice: THREEE----");
            Log.d("AppLogData", "data: " + fcmToken1);
            Log.d("AppLogData", "data1: " + addId);

        }).execute();
        Log.d("AppLogData", "data: TWO----");

    }

    private void registerDevice(String fcmId, String advId) {
        Log.d("AppLogData", "RegisterDevice: FOUR-------");
        Log.d("AppLogData", "RegisterDevice: FCM-----" + fcmId);
        Log.d("AppLogData", "RegisterDevice: ADVVV-----" + advId);
        // The encrypted value is stored before the request, so it is kept even if the call fails.
        String deviceId = AppUtils.encryptDeviceData(fcmId, advId, this);
        PrefsManager.INSTANCE.put(PrefKeys.deviceId, deviceId);
        String url = "https://www.api-server.example/rest/register-device?deviceDataEncId=" + deviceId;
        Log.d("AppLogData", "RegisterDevice: API------" + url);
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url);
        request.setPriority(Priority.LOW);
        // onError does nothing, so a failed request leaves PrefKeys.masterid as it was.
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("AppLogData", "onResponse: FIFTH ------ ");
                // A missing deviceData or DEVICE_ID key throws JSONException, which ends the loop;
                // the response is still logged below.
                try {
                    JSONArray deviceDataArry = response.getJSONArray("deviceData");
                    // Each element overwrites masterid, so with several entries the last DEVICE_ID
                    // is kept and an empty array stores nothing.
                    for (int i = 0; i < deviceDataArry.length(); i++) {
                        JSONObject jsonObject = deviceDataArry.getJSONObject(i);
                        Long masterid = jsonObject.getLong("DEVICE_ID");
                        Log.d("AppLogData", "onResponse: MASTERID---" + masterid);
                        PrefsManager.INSTANCE.put(PrefKeys.masterid, masterid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("AppLogData", "SPlash Register Response: ----newResp" + response);

            }

            @Override
            public void onError(ANError error) {

            }
        });

    }
}

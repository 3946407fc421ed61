// Stand-in for the push service's instance id: the device's push token, made once per install
// (random) and kept in the application's SharedPreferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public interface OnSuccessListener {
        void onSuccess(InstanceIdResult result);
    }

    public static class Task {
        private final InstanceIdResult result = new InstanceIdResult();

        // Calls the listener on the main looper (posted).
        public void addOnSuccessListener(OnSuccessListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }

        public InstanceIdResult getResult() {
            // The result comes back at once here, while the library's Task.getResult throws
            // IllegalStateException until the task completes.
            return result;
        }
    }

    public static class InstanceIdResult {

        public String getToken() {
            SharedPreferences prefs = ActivityThread.currentApplication()
                    .getSharedPreferences("push_token_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                // The token is a random UUID, not a token in the push service's own format.
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task getInstanceId() {
        return new Task();
    }
}

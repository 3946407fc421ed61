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

    public interface Listener {
        void a(Task task);
    }

    public static class Task {

        // Calls the listener on the main looper (posted).
        public void a(Listener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        }

        // The token.
        public String a() {
            SharedPreferences prefs = ActivityThread.currentApplication()
                    .getSharedPreferences("push_token_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }

    public static FirebaseInstanceId k() {
        return INSTANCE;
    }

    public Task b() {
        return new Task();
    }
}

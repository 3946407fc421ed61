/*
 * Runs one connectivity check as an AsyncTask. doInBackground asks ConnectivityManager for the
 * active network on a worker thread. onPostExecute turns that answer into a single callback on the
 * main thread: onConnected, or onDisconnected with a fixed message. Only the application context
 * is held, so a running task does not keep the calling activity alive.
 */
package com.brarevex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

/**
 * Checks the active network off the main thread and tells the callback on the main thread.
 */
public class NetworkCheckTask extends AsyncTask<Void, Void, Boolean> {

    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected(String message);
    }

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final ConnectionCallback callback;

    public NetworkCheckTask(Context context, ConnectionCallback callback) {
        // Holding the application context rather than the caller's is what makes the
        // StaticFieldLeak suppression above acceptable.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network and a network that is not yet connected
        // all count as disconnected.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        if (connected) {
            callback.onConnected();
        } else {
            callback.onDisconnected("No internet connection");
        }
    }
}

// Stand-in for the app store's update service. It offers no update unless a test calls
// offerUpdate, and reports an install state only when a test calls reportInstallStatus.
// Its state belongs to the running application, so each Robolectric test starts afresh.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {

    public interface OnSuccessListener {
        void onSuccess(AppUpdateInfo info);
    }

    public static class Task {

        // Hands the update info to the listener, posted on the main looper.
        public void addOnSuccessListener(OnSuccessListener listener) {
            AppUpdateInfo info = state().info;
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(info));
        }
    }

    private static class State {
        final Application owner = ActivityThread.currentApplication();
        AppUpdateInfo info = new AppUpdateInfo(false, false, false);
        final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
        int started;
        int completed;
    }

    private static State state;

    private static State state() {
        if (state == null || state.owner != ActivityThread.currentApplication()) {
            state = new State();
        }
        return state;
    }

    public Task getAppUpdateInfo() {
        return new Task();
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        state().listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        state().listeners.remove(listener);
    }

    // Starts the update flow for an offered update of an allowed type.
    public void startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(type)) {
            throw new IntentSender.SendIntentException("no update of type " + type + " available");
        }
        state().started++;
    }

    // Completes a downloaded update.
    public void completeUpdate() {
        state().completed++;
    }

    // Test hook: the store now offers an update, allowing the given types.
    public static void offerUpdate(boolean flexible, boolean immediate) {
        state().info = new AppUpdateInfo(true, flexible, immediate);
    }

    // Test hook: tells every registered install listener this status (11 = downloaded).
    public static void reportInstallStatus(int status) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(state().listeners)) {
            listener.onStateUpdate(new InstallStateUpdatedListener.InstallState(status));
        }
    }

    // Test hook: how many update flows the app started.
    public static int updatesStarted() {
        return state().started;
    }

    // Test hook: how many times the app completed the update.
    public static int updatesCompleted() {
        return state().completed;
    }
}

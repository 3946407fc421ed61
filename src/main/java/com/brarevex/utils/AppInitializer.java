package com.brarevex.utils;

import android.content.Context;

/**
 * Sets up the preferences for screens that may run before the application did.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static void initialize(Context context) {
        if (!PrefsManager.INSTANCE.isInitialized()) {
            PrefsManager.INSTANCE.init(context.getApplicationContext());
        }
    }

    public static void putValue(String key, String value) {
        PrefsManager.INSTANCE.put(key, value);
    }
}

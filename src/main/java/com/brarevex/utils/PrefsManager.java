package com.brarevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. A value is given back only in the type of the default asked
 * with; a value kept under another type gives the default.
 */
public enum PrefsManager {
    INSTANCE;

    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences("brarevex_prefs", Context.MODE_PRIVATE);
    }

    boolean isInitialized() {
        return prefs != null;
    }

    /**
     * Keeps a String, Long or Integer value; a null String removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = prefs.getAll().get(key);
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

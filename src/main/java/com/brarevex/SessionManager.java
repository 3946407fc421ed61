/*
 * Lazily created singleton that DuckRewardMessagingService calls when a new token arrives; each
 * method reads from PrefsManager and writes nothing.
 */
package com.brarevex;

import android.annotation.SuppressLint;

import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

class SessionManager {
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    // Reads the stored values; the results are not used.
    @SuppressLint("CheckResult")
    public void resetSession(String fcmId, Integer deviceId) {
        PrefsManager.INSTANCE.get(PrefKeys.cookie, "default");
        PrefsManager.INSTANCE.get(PrefKeys.fcmId, "default");
    }

    @SuppressLint("CheckResult")
    public void saveCookie(String encryptedString, String fcmId) {
        // Neither argument is used; only PrefKeys.cookie is read, with fallback "aa".
        PrefsManager.INSTANCE.get(PrefKeys.cookie, "aa");
    }
}

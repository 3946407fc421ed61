// Stand-in for the sign-in SDK's access token; the current one is kept in the application's
// SharedPreferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the token and its expiry, in epoch milliseconds, in private preferences; unlike the SDK's
 * token, it holds no user id, application id or permissions.
 */
public class AccessToken {
    private static final String PREFS = "signin_standin";

    private final String token;
    private final long expiresAt;

    public AccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new AccessToken(token, prefs.getLong("expires", 0));
    }

    // Makes the token current; null signs out.
    public static void setCurrentAccessToken(AccessToken token) {
        SharedPreferences.Editor editor = prefs().edit();
        if (token == null) {
            editor.clear();
        } else {
            editor.putString("token", token.token).putLong("expires", token.expiresAt);
        }
        editor.commit();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + ", expires " + expiresAt + "}";
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

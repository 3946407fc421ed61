// Stand-in for the sign-in SDK's access token; the current one is kept in the application's
// SharedPreferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
    private static final String PREFS = "signin_standin";

    private final String token;
    private final long expiresAt;

    public a(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static a n() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new a(token, prefs.getLong("expires", 0));
    }

    // Makes the token current; null signs out.
    public static void setCurrent(a token) {
        SharedPreferences.Editor editor = prefs().edit();
        if (token == null) {
            editor.clear();
        } else {
            editor.putString("token", token.token).putLong("expires", token.expiresAt);
        }
        editor.commit();
    }

    public boolean k() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String i() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + ", expires " + expiresAt + "}";
    }

    private static SharedPreferences prefs() {
        return m.e().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

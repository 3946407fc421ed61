// Stand-in for the sign-in SDK's login manager: signs in the account given by the system
// properties facebook.id (and facebook.first_name, facebook.last_name, facebook.email).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final long VALIDITY = 60L * 24 * 60 * 60 * 1000;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // Log in: the answer goes, posted to the main looper, to the callback registered by then.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = System.getProperty("facebook.id");
            if (id == null || id.isEmpty()) {
                if (callback != null) {
                    callback.onError(new FacebookException("sign-in failed: no account (facebook.id is not set)"));
                }
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                    System.currentTimeMillis() + VALIDITY);
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    // Log out.
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

// Stand-in for the sign-in SDK's login manager: signs in the account given by the system
// properties facebook.id (and facebook.first_name, facebook.last_name, facebook.email).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.e_2;
import com.facebook.g_2;
import com.facebook.i_2;

import java.util.Collection;
import java.util.UUID;

public class m {
    private static final m INSTANCE = new m();
    private static final long VALIDITY = 60L * 24 * 60 * 60 * 1000;

    private g_2<o> callback;

    public static m b() {
        return INSTANCE;
    }

    // Log in: the answer goes, posted to the main looper, to the callback registered by then.
    public void b(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = System.getProperty("facebook.id");
            if (id == null || id.isEmpty()) {
                if (callback != null) {
                    callback.a(new i_2("sign-in failed: no account (facebook.id is not set)"));
                }
                return;
            }
            com.facebook.a token = new com.facebook.a(UUID.randomUUID().toString().replace("-", ""),
                    System.currentTimeMillis() + VALIDITY);
            com.facebook.a.setCurrent(token);
            if (callback != null) {
                callback.a(new o(token));
            }
        });
    }

    public void a(e_2 callbackManager, g_2<o> callback) {
        this.callback = callback;
    }

    // Log out.
    public void a() {
        com.facebook.a.setCurrent(null);
    }
}

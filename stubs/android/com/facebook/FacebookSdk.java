// Stand-in for the sign-in SDK's settings holder: gives the application context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public class FacebookSdk {

    // The running application (no ContentProvider sets the SDK up under Robolectric).
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}

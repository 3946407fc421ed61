// Stand-in for the androidx in-app broadcast manager: sends the intent as a
// platform broadcast restricted to this app's own package.
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {

    private final Context context;

    private LocalBroadcastManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }

    public void sendBroadcast(Intent intent) {
        Intent inApp = new Intent(intent);
        inApp.setPackage(context.getPackageName());
        context.sendBroadcast(inApp);
    }
}

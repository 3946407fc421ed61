// Stand-in for the in-app broadcast manager (under its shortened name): sends the intent as a
// platform broadcast restricted to this app's own package.
package d.n.a;

import android.content.Context;
import android.content.Intent;

public class a {

    private final Context context;

    private a(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** Send. */
    public void a(Intent intent) {
        Intent inApp = new Intent(intent);
        inApp.setPackage(context.getPackageName());
        context.sendBroadcast(inApp);
    }
}

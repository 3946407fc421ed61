// Stand-in for the app store's update-manager factory.
package e.b.a.c.a.a;

import android.content.Context;

public class c_2 {

    public static b a(Context context) {
        return new b();
    }
}

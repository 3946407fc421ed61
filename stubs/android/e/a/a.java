// Stand-in for the networking library's entry point: starts GET requests (see e.a.c.a).
package e.a;

import android.content.Context;

public class a {

    // Set-up: the stand-in needs none.
    public static void a(Context context) {
    }

    public static e.a.c.a.j a(String url) {
        return new e.a.c.a.j(url);
    }
}

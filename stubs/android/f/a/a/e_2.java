// Stand-in for the styled-toast library: error and success toasts, handed on to
// android.widget.Toast (the look and the icon are not reproduced).
package f.a.a;

import android.content.Context;
import android.widget.Toast;

public class e_2 {

    // error toast
    public static Toast a(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    // success toast
    public static Toast b(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}

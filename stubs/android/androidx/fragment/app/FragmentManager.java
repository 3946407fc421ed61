// Stand-in for the androidx fragment manager: the same thing as i_2 under its public name, as
// handed out by FragmentActivity.getSupportFragmentManager().
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager extends i_2 {

    FragmentManager(Activity host) {
        super(host);
    }
}

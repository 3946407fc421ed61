// Stand-in for the fragment manager of the androidx fragment library (under its shortened name):
// keeps the fragments an activity hosts and passes the host's resume, pause and destroy on to them.
package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class i_2 {

    private final Activity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    i_2(Activity host) {
        this.host = host;
    }

    void hold(Fragment fragment) {
        fragment.host = host;
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    void resumeIfHostResumed(Fragment fragment) {
        if (resumed && !fragment.resumed) {
            fragment.resumed = true;
            fragment.U();
        }
    }

    void resume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            resumeIfHostResumed(fragment);
        }
    }

    void pause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (fragment.resumed) {
                fragment.resumed = false;
                fragment.T();
            }
        }
    }

    void destroy() {
        List<Fragment> held = new ArrayList<>(fragments);
        fragments.clear();
        for (Fragment fragment : held) {
            fragment.P();
        }
    }
}

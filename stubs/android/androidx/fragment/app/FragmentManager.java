// Stand-in for the androidx fragment manager, as handed out by
// FragmentActivity.getSupportFragmentManager(): keeps the fragments an activity hosts and passes the
// host's resume, pause and destroy on to them.
package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final Activity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(Activity host) {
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
            fragment.onResume();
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
                fragment.onPause();
            }
        }
    }

    void destroy() {
        List<Fragment> held = new ArrayList<>(fragments);
        fragments.clear();
        for (Fragment fragment : held) {
            fragment.onDestroy();
        }
    }
}

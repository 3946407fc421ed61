// Stand-in for the androidx fragment: a piece of screen with its own view and lifecycle, run by
// the pager adapter FragmentStatePagerAdapter and its host activity's fragment manager.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Activity host;
    View view;
    boolean resumed;
    private boolean hasOptionsMenu;

    public Fragment() {
    }

    /** Called first. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The host activity, or null while the fragment is not held by one. */
    public Context getContext() {
        return host;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity");
        }
        host.startActivity(intent);
    }
}

// Stand-in for the androidx fragment: a piece of screen with its own view and lifecycle, run by
// the pager adapter n and its host activity's fragment manager.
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

    /** Create: called first. */
    public void c(Bundle savedInstanceState) {
    }

    /** Create the view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view has been created. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** Resume. */
    public void U() {
    }

    /** Pause. */
    public void T() {
    }

    /** Destroy. */
    public void P() {
    }

    /** The host activity, or null while the fragment is not held by one. */
    public Context g() {
        return host;
    }

    public void g(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    /** Start an activity from the host. */
    public void a(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity");
        }
        host.startActivity(intent);
    }
}

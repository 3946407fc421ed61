// Stand-in for the androidx pager adapter whose pages are fragments (under its shortened name):
// making page i takes fragment c(i), runs its lifecycle through the manager and puts its view in.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class n extends androidx.viewpager.widget.a {

    private final i_2 manager;

    public n(i_2 manager) {
        this.manager = manager;
    }

    /** The fragment of page position. */
    public abstract Fragment c(int position);

    @Override
    public Object a(ViewGroup container, int position) {
        Fragment fragment = c(position);
        manager.hold(fragment);
        if (fragment.view == null) {
            fragment.c(null);
            View view = fragment.a(LayoutInflater.from(container.getContext()), container, null);
            fragment.view = view;
            if (view != null) {
                container.addView(view);
                fragment.a(view, null);
            }
        } else if (fragment.view.getParent() == null) {
            container.addView(fragment.view);
        }
        manager.resumeIfHostResumed(fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).view;
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return object instanceof Fragment && view != null && ((Fragment) object).view == view;
    }
}

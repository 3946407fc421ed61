// Stand-in for the androidx pager adapter whose pages are fragments:
// making page i takes fragment getItem(i), runs its lifecycle through the manager and puts its view in.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager manager;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment of page position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        manager.hold(fragment);
        if (fragment.view == null) {
            fragment.onCreate(null);
            View view = fragment.onCreateView(LayoutInflater.from(container.getContext()), container, null);
            fragment.view = view;
            if (view != null) {
                container.addView(view);
                fragment.onViewCreated(view, null);
            }
        } else if (fragment.view.getParent() == null) {
            container.addView(fragment.view);
        }
        manager.resumeIfHostResumed(fragment);
        return fragment;
    }

    /**
     * Only the view is removed here. Androidx also saves the fragment's state and removes the
     * fragment, whereas this stub keeps it held and resumed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).view;
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Fragment && view != null && ((Fragment) object).view == view;
    }
}

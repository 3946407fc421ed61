// Stand-in for the androidx pager adapter: makes, drops and recognises
// the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Make page position in the container; returns the page's object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Drop page position, made earlier as object. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Whether view is the view of the page object. */
    public abstract boolean isViewFromObject(View view, Object object);
}

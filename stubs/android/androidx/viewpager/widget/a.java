// Stand-in for the androidx pager adapter (under its shortened name): makes, drops and recognises
// the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class a {

    public abstract int getCount();

    /** Make page position in the container; returns the page's object. */
    public abstract Object a(ViewGroup container, int position);

    /** Drop page position, made earlier as object. */
    public abstract void a(ViewGroup container, int position, Object object);

    /** Whether view is the view of the page object. */
    public abstract boolean a(View view, Object object);
}

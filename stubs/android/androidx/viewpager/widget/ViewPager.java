// Stand-in for the androidx ViewPager: shows one page of its adapter at a time, keeps the pages
// around it made, and goes to the next or previous page on a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the pages within the offscreen limit of the current page made and lays every page over the
 * same bounds, showing only the current one. A horizontal drag becomes scroll callbacks and, on
 * release, a page change. The library instead places pages side by side and scrolls between them.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        /** state: 1 dragging, 0 idle. */
        void onPageScrollStateChanged(int state);

        /** position is the page on the left, offset in [0, 1) of the way to the next. */
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);
    }

    public interface PageTransformer {
        /** position: 0 for the page shown, -1 one to the left, 1 one to the right. */
        void transformPage(View page, float position);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final Map<Integer, Object> pages = new TreeMap<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private PageTransformer transformer;
    private int current;
    private int offscreenLimit = 1;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                this.adapter.destroyItem(this, page.getKey(), page.getValue());
            }
        }
        pages.clear();
        this.adapter = adapter;
        current = 0;
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    /**
     * reverseDrawingOrder is ignored, while the library uses it to set the order in which pages
     * are drawn.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        transform(0f);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * smoothScroll is ignored and the change is immediate, while the library animates it when
     * asked.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        if (item == current) {
            populate();
            return;
        }
        select(item);
    }

    private void select(int item) {
        current = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int last = Math.min(count - 1, current + offscreenLimit);
        // Pages that fall outside the limit stay made here, whereas the library destroys them.
        for (int i = Math.max(0, current - offscreenLimit); i <= last; i++) {
            if (!pages.containsKey(i)) {
                pages.put(i, adapter.instantiateItem(this, i));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer page = pageOf(child);
            child.setVisibility(page != null && page == current ? VISIBLE : INVISIBLE);
        }
        transform(0f);
        requestLayout();
    }

    private Integer pageOf(View child) {
        if (adapter == null) {
            return null;
        }
        for (Map.Entry<Integer, Object> page : pages.entrySet()) {
            if (adapter.isViewFromObject(child, page.getValue())) {
                return page.getKey();
            }
        }
        return null;
    }

    private void transform(float shift) {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer page = pageOf(child);
            if (page != null) {
                transformer.transformPage(child, page - current + shift);
            }
        }
    }

    private int pageWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrollStateChanged(1);
            }
        }
    }

    private void drag(float dx) {
        int count = adapter.getCount();
        int width = pageWidth();
        if ((current == 0 && dx > 0) || (current == count - 1 && dx < 0)) {
            dx = 0;
        }
        dx = Math.max(1 - width, Math.min(width - 1, dx));
        int position = current;
        float offset = -dx / width;
        int pixels = (int) -dx;
        if (dx > 0) {
            position = current - 1;
            offset = 1 - dx / width;
            pixels = width - (int) dx;
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(position, offset, pixels);
        }
        transform(dx / width);
    }

    private void endDrag(float dx) {
        dragging = false;
        int target = current;
        // A move beyond the touch slop turns the page, while the library also weighs fling
        // velocity and how far the page has moved.
        if (dx < -touchSlop && current < adapter.getCount() - 1) {
            target = current + 1;
        } else if (dx > touchSlop && current > 0) {
            target = current - 1;
        }
        if (target != current) {
            select(target);
        } else {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrolled(current, 0f, 0);
            }
            transform(0f);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            // Only states 1 and 0 are reported, while the library also reports settling (2) while
            // a page animates into place.
            listener.onPageScrollStateChanged(0);
        }
    }

    // Follows a touch down or move; true while it drags the pages.
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                checkDrag(ev);
            }
            if (dragging) {
                drag(ev.getX() - downX);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return adapter != null && adapter.getCount() > 0 && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (!dragging) {
                checkDrag(ev);
            }
            if (dragging) {
                endDrag(ev.getX() - downX);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL && dragging) {
            endDrag(0f);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }
}

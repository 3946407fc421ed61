// Stand-in for the androidx SwipeRefreshLayout: wraps one scrolling child; pulling down from its
// top past a threshold shows a spinner and tells the refresh listener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Claims a downward touch that starts while the content is at its top. On a long enough release it
 * shows the spinner and calls the listener. Unlike the library, the spinner does not follow the
 * finger.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** Refresh listener. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_DP = 64f;

    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = new int[0];
    private ProgressBar spinner;
    private float downX;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            tintSpinner();
        }
        if (spinner != null) {
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors.clone();
        tintSpinner();
    }

    private void tintSpinner() {
        if (spinner != null && colors.length > 0) {
            // Only the first color is used, while the library's spinner cycles through all of
            // them.
            spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private boolean startsPull(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return dy > touchSlop && dy > Math.abs(dx) && !contentCanScrollUp();
    }

    // Follows a touch; true once it is a downward pull from the top.
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = startsPull(ev);
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && !refreshing && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The full finger travel is measured against 64dp, whereas the library counts only
            // half of it, so a shorter pull refreshes here.
            boolean pulled = action == MotionEvent.ACTION_UP && (pulling || startsPull(ev)) && ev.getY() - downY >= pullDistance;
            pulling = false;
            if (pulled) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }
}

// Stand-in for the bubble navigation bar: a horizontal row whose child views are its items;
// tapping one makes it the active (selected) item and tells the listener.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BubbleNavigationLinearView extends LinearLayout {

    public interface OnNavigationChangeListener {
        void onNavigationChanged(View view, int position);
    }

    private OnNavigationChangeListener listener;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> {
                activate(position);
                if (listener != null) {
                    listener.onNavigationChanged(v, position);
                }
            });
        }
        activate(0);
    }

    public void setCurrentActiveItem(int position) {
        activate(position);
    }

    public void setNavigationChangeListener(OnNavigationChangeListener listener) {
        this.listener = listener;
    }

    private void activate(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Items are only marked with setSelected, and any child view counts as one, whereas
            // the library expects bubble toggle views and animates them.
            getChildAt(i).setSelected(i == position);
        }
    }
}

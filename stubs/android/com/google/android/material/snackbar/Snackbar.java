// Stand-in for the material Snackbar: a bar with a message and an action button at the
// bottom of the given view's content frame.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    // duration: -2 stays until dismissed, -1 short, 0 long, above 0 milliseconds
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(contentFrame(view), text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        action.setText(text);
        // The button is always shown here, while the library hides it when the text is empty or
        // the listener is null.
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public void show() {
        // There is no slide-in animation and no queue, so bars shown together overlap, unlike the
        // library, which shows one at a time.
        parent.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != -2) {
            bar.postDelayed(this::dismiss, duration > 0 ? duration : duration == -1 ? 1500 : 2750);
        }
    }

    private void dismiss() {
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    // The nearest FrameLayout from the view upwards, else the topmost view group.
    private static ViewGroup contentFrame(View view) {
        ViewGroup last = null;
        View current = view;
        while (current != null) {
            // The search stops at the first FrameLayout, whereas the library climbs to a
            // CoordinatorLayout or the android.R.id.content frame.
            if (current instanceof FrameLayout) {
                return (FrameLayout) current;
            }
            if (current instanceof ViewGroup) {
                last = (ViewGroup) current;
            }
            ViewParent up = current.getParent();
            current = up instanceof View ? (View) up : null;
        }
        if (last == null) {
            throw new IllegalArgumentException("no view group to show the bar in");
        }
        return last;
    }
}

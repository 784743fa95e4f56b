// Stand-in for Material Components' Snackbar, not the real library: a small working replacement.
// make(view, text, duration) makes a bar holding a TextView with the app's id "snackbar_text",
// getView() returns the bar, and show() shows it at the bottom of the view (a RelativeLayout, as
// the app hands it) and takes it away after the duration.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Snackbar {
    /**
     * 1500 ms here; the real constant is -1, a code.
     */
    public static final int LENGTH_SHORT = 1500;

    private final RelativeLayout parent;
    private final FrameLayout bar;
    private final int duration;

    private Snackbar(RelativeLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        bar = new FrameLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        textView.setPadding(32, 24, 32, 24);
        bar.addView(textView);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // Needs a RelativeLayout here; the real one takes any view.
        return new Snackbar((RelativeLayout) view, text, duration);
    }

    public View getView() {
        return bar;
    }

    public void show() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(bar, params);
        bar.postDelayed(new Runnable() {
            public void run() {
                parent.removeView(bar);
            }
        }, duration);
    }
}

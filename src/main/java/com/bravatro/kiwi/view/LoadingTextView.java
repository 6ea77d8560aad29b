/*
 * Loading-dots label. setText stores the caller's text as the base. While loading, a runnable
 * rewrites the text every 400 ms as the base plus one to three dots, and stopLoading puts the base
 * back.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView that, while loading, adds one to three dots after its text in turn. */
public class LoadingTextView extends AppCompatTextView {
    private CharSequence base;
    private int dots;
    private boolean loading;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!loading) return;
            // Cycles the dot count 0→1, 1→2, 2→3, 3→1.
            dots = dots % 3 + 1;
            // Calls the parent setText directly so that the dotted text is not stored as the new
            // base.
            LoadingTextView.super.setText(base + "...".substring(0, dots), BufferType.NORMAL);
            postDelayed(this, 400);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is stored as an empty base.
        base = text == null ? "" : text;
        super.setText(text, type);
    }

    public void startLoading() {
        // Clears any queued tick before restarting, so only one chain of ticks runs.
        stopLoading();
        loading = true;
        dots = 0;
        post(tick);
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(tick);
        super.setText(base, BufferType.NORMAL);
    }
}

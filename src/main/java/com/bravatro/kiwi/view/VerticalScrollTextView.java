/*
 * Cycles a single-line text view through a list of strings. setTextList stores the strings and
 * shows the first. startScroll posts the next Runnable on the view's own message queue, and each
 * run moves the index on with wrap-around, drops the view half its height and fades it back in.
 * The scrolling flag and the posted Runnable are the shared state: stopScroll clears both and
 * restores translation and alpha, and reset, detach and each startScroll go through it so an old
 * chain does not keep running. A click is passed to the callback when one is set.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/** One line that shows a list of texts in turn, each sliding up into place every 3 seconds. */
public class VerticalScrollTextView extends AppCompatTextView {
    /**
     * Milliseconds between changes, and also the delay before the first change after startScroll.
     */
    public static final long INTERVAL = 3000;

    public interface ClickViewCallback {
        void onClick();
    }

    private final List<String> texts = new ArrayList<>();
    private int index;
    private boolean scrolling;
    private ClickViewCallback clickCallback;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Covers a run already queued when stopScroll was called or the list was emptied.
            if (!scrolling || texts.isEmpty()) return;
            // Wraps to the start: with three texts, index 2 becomes (2+1)%3 = 0.
            index = (index + 1) % texts.size();
            // The new text starts half a line lower and transparent, so the 300 ms animation
            // slides it up into place.
            setTranslationY(getHeight() / 2f);
            setAlpha(0f);
            setText(texts.get(index));
            animate().translationY(0f).alpha(1f).setDuration(300).start();
            // Re-posts itself, so one chain keeps running until stopScroll calls removeCallbacks.
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onClick();
            }
        });
    }

    public void setClicViewCallback(ClickViewCallback callback) {
        this.clickCallback = callback;
    }

    public void setTextList(List<String> list) {
        texts.clear();
        if (list != null) texts.addAll(list);
        index = 0;
        // Goes back to the first text without stopping a running chain, so the next tick shows
        // index 1.
        setText(texts.isEmpty() ? "" : texts.get(0));
    }

    public void startScroll() {
        // Stopping first keeps a second call from queueing a second chain.
        stopScroll();
        // With fewer than two texts there is nothing to change to, so no chain starts.
        if (texts.size() < 2) return;
        scrolling = true;
        postDelayed(next, INTERVAL);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
        // Cancels a slide in progress, and the resting values set next keep the text from staying
        // half-faded.
        animate().cancel();
        setTranslationY(0f);
        setAlpha(1f);
    }

    /** Back to the first text, stopped. */
    public void reset() {
        stopScroll();
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no posted Runnable keeps working on the view after it leaves the
        // window.
        stopScroll();
        super.onDetachedFromWindow();
    }
}

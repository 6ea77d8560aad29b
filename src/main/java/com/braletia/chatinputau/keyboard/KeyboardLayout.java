package com.braletia.chatinputau.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A layout that watches the soft keyboard: the keyboard counts as shown while the window's
 * visible part ends more than a fifth of the screen above its bottom; the listener hears each
 * change with the keyboard's height.
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    private KeyboardListener listener;
    private boolean active;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            boolean nowActive = keyboardHeight > screenHeight / 5;
            if (nowActive != active) {
                active = nowActive;
                if (listener != null) {
                    listener.onKeyboardStateChanged(active, nowActive ? keyboardHeight : 0);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}

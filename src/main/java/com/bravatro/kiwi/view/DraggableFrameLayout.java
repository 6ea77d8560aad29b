/*
 * Floating container the finger can drag. onInterceptTouchEvent and onTouchEvent both feed one
 * handle() method, which follows the gesture in screen coordinates. Once the finger moves farther
 * than the touch slop, the gesture becomes a drag: the view follows the finger, clamped inside its
 * parent, and on release it animates horizontally to the nearer edge. Until the drag starts,
 * interception returns false, so children still receive a tap.
 */
package com.bravatro.kiwi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating entry the finger can move within its parent; let go, it snaps to the nearer side.
 * A tap stays a click.
 */
public class DraggableFrameLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * The down fields hold the finger's raw position at touch-down, and the start fields hold the
     * view's position at that moment. A move sets the view to the start position plus the finger's
     * offset.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public DraggableFrameLayout(Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handle(ev);
        // Returning true once dragging begins takes the rest of the gesture away from the
        // children.
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handle(ev);
        // Always consuming the event keeps the move and up events arriving even when no child took
        // the down.
        return true;
    }

    private void handle(MotionEvent ev) {
        View parent = (View) getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift coordinates relative to the view.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
                // Uses straight-line distance. With a slop of 24, a move of (20, 20) is 28.3, so
                // the drag starts.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging && parent != null) {
                    // Clamps the position to the parent. With a parent 1080 wide, a view 200 wide,
                    // startX 900 and dx 100, min(1000, 880) gives 880. A view wider than its
                    // parent ends up at 0.
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && parent instanceof ViewGroup) {
                    // Compares the view's centre with the parent's centre; only x snaps, and y
                    // stays where it was dropped. Example: x 300 and width 200 give centre 400,
                    // which is below 540 in a 1080 parent, so the view goes to 0.
                    float target = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                    animate().x(target).setDuration(200).start();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Hosts one child view that the user can drag around inside the parent and that snaps to the
 * nearest left or right edge when released. addViewAt adds the child, places this container and
 * makes it its own touch listener. onInterceptTouchEvent records the press position and the parent
 * size, and takes over the gesture once the finger has moved more than 5 pixels on both axes.
 * onTouch then moves the container, clamped to the parent, and on release runs snapToEdge.
 */
package com.module.newest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.app.util.ScreenUtil;

public class DragFloatView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the last handled event; each move adds the difference from these
     * to the view's position.
     */
    private int lastRawX, lastRawY;
    private int downX = 0;               //按下时触摸点在view内的x
    private int downY = 0;               //按下时触摸点在view内的y
    /**
     * Set by onInterceptTouchEvent and reset to false on each press; onTouch moves the view only
     * while it is true.
     */
    private boolean dragging;

    public DragFloatView(Context context) {
        this(context, null);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DragFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * x and y position this container in its parent, not the child, which onLayout always puts at
     * the top-left corner.
     */
    public void addViewAt(View view, int x, int y) {
        this.addView(view);
        setX(x);
        setY(y);
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays out only the first child, so a child must have been added before layout runs.
        View child = getChildAt(0);
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int eventAction = ev.getAction();

        boolean isLongPress = false;

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Both axes must pass the threshold: a move of 10 pixels right and 2 down is not
                // intercepted.
                if (Math.abs(ev.getX() - downX) > 5 && Math.abs(ev.getY() - downY) > 5) {
                    isLongPress = true;
                }
                break;
        }
        dragging = isLongPress;
        return isLongPress;
    }

    /**
     * Captured on each press; they stay 0 until a press happens while the view has a parent.
     */
    private int parentWidth, parentHeight;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    break;
                }
                dragging = parentHeight > 0 && parentWidth > 0;

                //计算手指移动了多少
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;

                // Example: getX() 50, lastRawX 100 and rawX 130 give left 80; with parent width
                // 300 and view width 100, left is clamped to at most 200.
                float left = getX() + dx;
                float top = getY() + dy;

                //处理边界问题
                if (left < 0) {
                    left = 0;
                } else if (left > parentWidth - getWidth()) {
                    left = parentWidth - getWidth();
                }
                if (top < 0) {
                    top = 0;
                } else if (top > parentHeight - getHeight()) {
                    top = parentHeight - getHeight();
                }

                setX(left);
                setY(top);
                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:
                snapToEdge(rawX, rawY);
        }
        return false;
    }

    /**
     * 松手时，贴靠到最近的左右边缘
     */
    private void snapToEdge(int x, int y) {
        ObjectAnimator xAnimator;
        // x is the finger's raw screen position, not the view's centre: with parent width 1080, a
        // release at 600 snaps right, to 1080 minus the view width.
        if (x >= parentWidth / 2) {
            xAnimator = ObjectAnimator.ofFloat(this, "x", getX(), parentWidth - getWidth());
        } else {
            xAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
        }
        xAnimator.setInterpolator(new BounceInterpolator());
        xAnimator.setDuration((long) 500);
        xAnimator.start();

        //拖动超过顶部
        if (y <= ScreenUtil.dpToPx(112.0F)) {
            //move to up
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "y", getY(), ScreenUtil.dpToPx(82.0F));
            yAnimator.setInterpolator(new BounceInterpolator());
            yAnimator.setDuration((long) 500);
            yAnimator.start();
        }
    }
}

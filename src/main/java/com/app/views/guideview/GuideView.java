/*
 * Dims the screen with a translucent black background. In dispatchDraw it clears a circle or
 * rectangle over the light rect so the target shows through, then draws the child views on top.
 * GuideBuilder sets the shape and rect through setLight, sets the tap action through setOnTap, and
 * measures targets with boundsOf.
 */
package com.app.views.guideview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The dimmed overlay of a guide; a tap closes it. */
public class GuideView extends FrameLayout {

    public interface OnDismissListener {
        void dismiss();
    }

    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect light = new Rect();
    private LightShape shape = LightShape.NOLIGHT;
    private Runnable onTap;

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        // A software layer makes the CLEAR paint erase this view's already drawn background in its
        // own layer, leaving a hole instead of a black patch.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0xB3000000);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void setLight(LightShape shape, Rect target) {
        this.shape = shape;
        // A null target keeps the previous light rect.
        if (target != null) light.set(target);
        invalidate();
    }

    void setOnTap(Runnable onTap) {
        this.onTap = onTap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shape == LightShape.CIRCLE && !light.isEmpty()) {
            // The radius is half the larger side, so an 80 by 40 rect gets a circle of radius 40
            // around its centre.
            canvas.drawCircle(light.exactCenterX(), light.exactCenterY(), Math.max(light.width(), light.height()) / 2f, clear);
        } else if (shape == LightShape.RECTANGLE && !light.isEmpty()) {
            canvas.drawRect(new RectF(light), clear);
        }
        // Children are drawn after the clear, so the step's content is never erased.
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onTap != null) onTap.run();
        // Every touch is consumed, so nothing under the overlay reacts; onTap runs only on
        // ACTION_UP.
        return true;
    }

    /** The view's bounds in this overlay's coordinates. */
    Rect boundsOf(View target) {
        int[] me = new int[2], it = new int[2];
        getLocationInWindow(me);
        target.getLocationInWindow(it);
        // Both positions are window coordinates, so the overlay's own offset is subtracted. A
        // target at (300, 500) with the overlay at (0, 60) gives a rect starting at (300, 440).
        return new Rect(it[0] - me[0], it[1] - me[1], it[0] - me[0] + target.getWidth(), it[1] - me[1] + target.getHeight());
    }
}

package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Plain view drawing a shape (AnsenShape attributes), e.g. a gradient backdrop. */
public class AnsenView extends View {
    public final ShapeHelper shape;

    public AnsenView(Context context) {
        this(context, null);
    }

    public AnsenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeHelper(context, attrs);
        shape.apply(this);
    }

    public void setStartColor(int color) {
        shape.startColor = color;
    }

    public void setEndColor(int color) {
        shape.endColor = color;
    }

    /** Applies the shape after its colours were changed. */
    public void a() {
        shape.apply(this);
    }
}
